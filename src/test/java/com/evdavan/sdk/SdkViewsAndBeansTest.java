/*
 * Checks two small SDK pieces on their own: that AlertDialog.Builder can dismiss the dialog it
 * showed, and that a SystemSession keeps its message list and last message through a Parcel.
 */
package com.evdavan.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Parcel;
import android.widget.TextView;

import com.evdavan.sdk.bean.SystemMessage;
import com.evdavan.sdk.bean.SystemSession;
import com.evdavan.sdk.ui.view.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SdkViewsAndBeansTest {
  @Test
  public void alertDialogBuilderDismissesTheDialogItShowed() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    AlertDialog.Builder builder = new AlertDialog.Builder(activity).setAlertMessage("sure?");
    AlertDialog shown = builder.show();
    assertTrue(shown.isShowing());
    assertEquals("sure?", ((TextView) shown.getMessageView()).getText().toString());
    // The builder, not the dialog, is told to dismiss; it must close the dialog that show()
    // returned.
    builder.dismiss();
    assertFalse(shown.isShowing());
  }

  @Test
  public void systemSessionKeepsItsMessagesThroughAParcel() {
    SystemSession session = new SystemSession();
    session.setSysMessageList(new ArrayList<>(Collections.singletonList(new SystemMessage())));
    session.setLastMessage(new SystemMessage());
    Parcel parcel = Parcel.obtain();
    session.writeToParcel(parcel, 0);
    // Writing leaves the position at the end; it must be rewound to zero before the parcel can be
    // read back.
    parcel.setDataPosition(0);
    SystemSession read = SystemSession.CREATOR.createFromParcel(parcel);
    // Both the list entry and the last message must come back as SystemMessage objects.
    assertTrue(read.getSysMessageList().get(0) instanceof SystemMessage);
    assertTrue(read.getLastMessage() instanceof SystemMessage);
  }
}
