package com.cyrodor.qyyh;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.cyrodor.qyyh.widget.AgreementDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AgreementDialogTest {

    @Test
    public void showsTheAgreementTextOverAnActivity() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AgreementDialog dialog = new AgreementDialog(activity);
        dialog.show();

        TextView text = dialog.findViewById(R.id.text_context);
        assertTrue(dialog.isShowing());
        assertTrue(text.getText().toString().contains("《服务协议》和《隐私政策》"));
    }
}
