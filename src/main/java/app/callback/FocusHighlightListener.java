/*
 * Highlights an edit-profile field when it gains focus by recoloring its label and container from
 * app color resources. Losing focus changes nothing, so the colors stay until other code resets
 * them.
 */
package app.callback;

import android.view.View;
import android.widget.FrameLayout;

import com.matkit.R;
import com.matkit.base.fragment.CommonEditProfileFragment;
import com.matkit.base.view.MatkitTextView;

public class FocusHighlightListener implements View.OnFocusChangeListener {
    public final CommonEditProfileFragment fragment;
    public final MatkitTextView label;
    public final FrameLayout container;

    public FocusHighlightListener(CommonEditProfileFragment fragment, MatkitTextView label, FrameLayout container) {
        this.fragment = fragment;
        this.label = label;
        this.container = container;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only the gain of focus is handled.
        if (hasFocus) {
            label.setTextColor(fragment.getResources().getColor(R.color.base_gray_text_color));
            container.setBackgroundColor(fragment.getResources().getColor(R.color.color_27));
        }
    }
}
