/*
 * An image view that takes the width its parent offers and derives its height from the given
 * drawable's intrinsic proportions.
 */
package widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

public class AspectRatioImageView extends ImageView {

    private final Drawable drawable;

    public AspectRatioImageView(Context context, Drawable drawable) {
        super(context);
        this.setImageDrawable(drawable);
        this.drawable = drawable;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The spec's size is used whatever its mode; for example, 400 wide with a 200x100 drawable
        // measures 400 by 200.
        int originalWidth = View.MeasureSpec.getSize(widthMeasureSpec);

        // Height keeps the drawable's aspect ratio at the available width
        int originalHeight = (originalWidth * drawable.getIntrinsicHeight()) / drawable.getIntrinsicWidth();

        setMeasuredDimension(originalWidth, originalHeight);
    }
}
