package evrotra.lullabybabysleep;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrincipalTest {

    @Test
    public void launcherStartsMainScreenWithSixSessions() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
        Principal main = (Principal) Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Principal.class)).setup().get();
        int[] ids = {R.id.sesion1, R.id.sesion2, R.id.sesion3, R.id.sesion4, R.id.sesion5, R.id.sesion6};
        String[] names = {"Lullabies", "Relaxing sounds", "Sleep music", "Home sounds", "Nature", "White noise"};
        for (int i = 0; i < 6; i++) {
            assertEquals(names[i], ((Button) main.findViewById(ids[i])).getText().toString());
        }
    }
}
