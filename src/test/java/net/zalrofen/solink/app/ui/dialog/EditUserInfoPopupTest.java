/*
 * Shows EditUserInfoPopup through XPopup's builder on a plain activity and checks both of its
 * buttons. The popup's view sits in the decor view of a Dialog, found through ShadowDialog.
 * Confirm passes the typed text to the callback, which appends it to confirmed, then detaches the
 * popup and hides the dialog. Cancel detaches the popup without calling the callback.
 */
package net.zalrofen.solink.app.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;

import net.zalrofen.solink.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The nickname popup shows over the activity in a window of its own with its title, and closes on either button. */
@RunWith(RobolectricTestRunner.class)
public class EditUserInfoPopupTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Collects each value passed to the confirm callback, so tests can count the calls.
     */
    private final List<String> confirmed = new ArrayList<>();

    /**
     * Builds and shows a new popup on each call, with the same title text the profile screen uses.
     */
    private BasePopupView show() {
        // As UserInfoActivity shows it.
        return new XPopup.Builder(activity)
                .asCustom(new EditUserInfoPopup(activity, "编辑昵称", confirmed::add))
                .show();
    }

    @Test
    public void confirmHandsOnTheTypedNameAndCloses() {
        BasePopupView popup = show();
        Dialog window = ShadowDialog.getLatestDialog();
        assertTrue(window.isShowing());
        // The popup's parent is the dialog's decor view, so it lives in a window of its own and
        // not in the activity's.
        assertSame(window.getWindow().getDecorView(), popup.getParent());
        assertEquals("编辑昵称", ((TextView) popup.findViewById(R.id.alertTitle)).getText().toString());

        ((EditText) popup.findViewById(R.id.et_nickname)).setText("小明");
        popup.findViewById(R.id.positive).performClick();

        // Dismissing removes the view from the decor view, so it has no parent afterwards.
        assertNull(popup.getParent());
        assertFalse(window.isShowing());
        assertEquals(1, confirmed.size());
        assertEquals("小明", confirmed.get(0));
    }

    @Test
    public void cancelClosesWithoutAnswer() {
        BasePopupView popup = show();
        popup.findViewById(R.id.negative).performClick();

        assertNull(popup.getParent());
        // Cancel must not call the callback at all.
        assertEquals(0, confirmed.size());
    }
}
