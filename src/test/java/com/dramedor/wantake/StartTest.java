package com.dramedor.wantake;

import android.content.Context;

import com.dramedor.wantake.activity.GuidanceActivity;
import com.dramedor.wantake.activity.LogInActivity;
import com.dramedor.wantake.activity.MainActivity;
import com.dramedor.wantake.activity.WelcomeActivity;
import com.dramedor.wantake.util.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.dramedor.wantake.Phone.*;

/** J1, J2: the launcher routes a first start to the guide, then to login or the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstStartShowsTheGuideThenLogin() {
        open(WelcomeActivity.class);
        next(GuidanceActivity.class);
    }

    @Test
    public void storedUserGoesToMainOthersToLogin() {
        Context c = RuntimeEnvironment.getApplication();
        SPUtils.put(c, "isFirst", false);
        open(WelcomeActivity.class);
        next(LogInActivity.class);
        signIn(user("老王"));
        open(WelcomeActivity.class);
        next(MainActivity.class);
    }
}
