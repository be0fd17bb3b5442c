/*
 * Shows the static activity_mine_secretary layout and sets up no views, intent values or data.
 */
package com.dramedor.wantake.activity;

import com.dramedor.wantake.R;

public class SecretaryActivity extends BaseNewActivity{
    @Override
    public void setContent() {
        setContentView(R.layout.activity_mine_secretary);
    }

    @Override
    public boolean getIntentValue() {
        return true;
    }

    @Override
    public void setupView() {

    }

    @Override
    public void setModel() {

    }
}
