// Stand-in for the pull-to-refresh library's ILoadingLayout (texts of the refresh header/footer).
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {
    void setPullLabel(CharSequence label);

    void setRefreshingLabel(CharSequence label);

    void setReleaseLabel(CharSequence label);
}
