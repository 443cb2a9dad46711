/*
 * Collects four support view ids from app.R, so code that finds those views names them through
 * this holder.
 */
package app.support;

import app.R;

// Resource ids of the support views.
public final class ViewIds {
    public static final int BACKGROUND = R.id.BACKGROUND;
    public static final int IMAGE_VIEW = R.id.IMAGE_VIEW;
    public static final int PROGRESS_CIRCLE = R.id.PROGRESS_CIRCLE;
    public static final int TEXT_TITLE = R.id.TEXT_TITLE;
}
