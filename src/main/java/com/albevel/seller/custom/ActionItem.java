/*
 * Pairs a title with a drawable in public, mutable fields. The constructors differ only in whether
 * each value is passed in directly or looked up from resource IDs through a Context.
 */
package com.albevel.seller.custom;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ActionItem {
    public CharSequence mTitle;
    public Drawable mDrawable;
    
    public ActionItem(Drawable drawable, CharSequence title) {
        this.mDrawable = drawable;
        this.mTitle = title;
    }
    
    /**
     * Both values are looked up through the Context's Resources, so an unknown resource ID throws
     * Resources.NotFoundException here.
     */
    public ActionItem(Context ctx, int titleId, int drawableId) {
        this.mTitle = ctx.getResources().getText(titleId);
        this.mDrawable = ctx.getResources().getDrawable(drawableId);
    }
    
    public ActionItem(Context ctx, CharSequence title, int drawableId) {
        this.mTitle = title;
        this.mDrawable = ctx.getResources().getDrawable(drawableId);
    }
    
    /**
     * The Context is not used and mDrawable stays null, so readers of this item must allow for a
     * missing drawable.
     */
    public ActionItem(Context ctx, CharSequence title) {
        this.mTitle = title;
    }
}
