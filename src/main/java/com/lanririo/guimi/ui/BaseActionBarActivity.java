/*
 * Wraps every layout a subclass sets in a vertical LinearLayout with a TitleBar on top. Both
 * setContentView overloads end in the View one, so the title bar is always added.
 */
package com.lanririo.guimi.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.widget.TitleBar;

/** A screen with the app's title bar above its content; the left button goes back by default. */
public class BaseActionBarActivity extends BaseActivity {
    private TitleBar titleBar;
    /** A loading dialog for the screen's requests (made when first shown). */
    protected final com.lanririo.guimi.ui.widget.LoadingDialog requestDialog = new com.lanririo.guimi.ui.widget.LoadingDialog(this, "");

    @Override
    public void setContentView(int layoutResID) {
        // Inflating with no parent leaves the view's own layout params unused; the wrapper gives
        // it new ones.
        setContentView(getLayoutInflater().inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        titleBar = new TitleBar(this);
        titleBar.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        root.addView(titleBar, ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.title_bar_height));
        // Height 0 with weight 1 lets the content take all the height left under the title bar.
        root.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        super.setContentView(root);
    }

    public TitleBar getTitleBar() {
        // Null until setContentView has run, so call it afterwards.
        return titleBar;
    }
}
