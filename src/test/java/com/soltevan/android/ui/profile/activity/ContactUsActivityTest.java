/*
 * Opens the contact screen through the Me tab and settings as a logged-in user. It waits for the
 * phone number the screen shows, then checks the email.
 */
package com.soltevan.android.ui.profile.activity;

import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.soltevan.android.AppTestBase;
import com.soltevan.android.R;
import com.soltevan.android.ui.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ContactUsActivityTest extends AppTestBase {

    @Test
    public void showsWhatTheStandInAnswers() throws Exception {
        logIn("13800000051", 1);
        MainActivity main = startMain();
        main.findViewById(R.id.rb_profile).performClick();
        // The settings button is waited for so that the Me tab has loaded before it is tapped.
        waitFor(() -> main.findViewById(R.id.iv_top_system_setting).isShown());
        main.findViewById(R.id.iv_top_system_setting).performClick();
        SystemSettingActivity settings = Robolectric.buildActivity(SystemSettingActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        settings.findViewById(R.id.llyt_contact_us).performClick();
        ContactUsActivity activity = Robolectric.buildActivity(ContactUsActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        TextView phone = activity.findViewById(R.id.tv_phone);
        // The phone text appears only after loading, so it is waited for. The email is read once
        // the phone number has appeared.
        waitFor(() -> "400-820-1688".equals(phone.getText().toString()));
        org.junit.Assert.assertEquals("kefu@service.example", ((TextView) activity.findViewById(R.id.tv_email)).getText().toString());
    }
}
