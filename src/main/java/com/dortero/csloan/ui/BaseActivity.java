/*
 * Base activity that inflates the subclass layout from getLayoutId, makes an optional toolbar the
 * action bar, and copies the activity title into a custom title view. In onStart, if a toolbar
 * exists and isBackEnabled returns true, it sets a back icon whose click runs onBackPressed.
 */
package com.dortero.csloan.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.dortero.csloan.R;

public abstract class BaseActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private TextView subtitleView;
    private TextView titleView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(this.getLayoutId());

        this.toolbar = findViewById(R.id.toolbar);
        this.subtitleView = findViewById(R.id.toolbar_subtitle);
        this.titleView = findViewById(R.id.toolbar_title);
        // Layouts without a toolbar view are allowed; no action bar is set for them.
        if (this.toolbar != null) {
            setSupportActionBar(this.toolbar);
        }
        if (this.titleView != null) {
            this.titleView.setText(this.getTitle());
            // The built-in title is hidden so only the custom title view shows the text.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
    }

    @Override
    protected void onStart (){
        super.onStart();
        if(this.getToolbar() != null && this.isBackEnabled()){
            this.setupBackButton();
        }
    }

    /**
     * Looks the toolbar up again on every call instead of using the stored field, and returns null
     * when the layout has none.
     */
    public Toolbar getToolbar(){
        return (Toolbar)this.findViewById(R.id.toolbar);
    }


    private void setupBackButton(){
        this.getToolbar().setNavigationIcon(R.mipmap.ic_toolbar_back);
        this.getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * A subclass returns false here to keep the toolbar but show no back button.
     */
    protected boolean isBackEnabled(){
        return true;
    }

    protected abstract int getLayoutId();
}
