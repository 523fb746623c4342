// Stand-in for the loader-view library's LoaderTextView: a TextView that, after resetLoader(),
// draws a grey placeholder bar instead of its text until text is set.
package com.elyeproj.loaderviewlibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class LoaderTextView extends AppCompatTextView {
    private final Paint placeholder = new Paint();
    private boolean loading;

    public LoaderTextView(Context context) {
        this(context, null);
    }

    public LoaderTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        placeholder.setColor(Color.rgb(0x55, 0x55, 0x55));
    }

    public void resetLoader() {
        setText("");
        loading = true;
        invalidate();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if (!TextUtils.isEmpty(text)) {
            loading = false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (loading) {
            float bottom = Math.min(getHeight(), getPaddingTop() + getTextSize());
            canvas.drawRect(getPaddingLeft(), getPaddingTop(), getWidth() * 0.6f, bottom, placeholder);
        } else {
            super.onDraw(canvas);
        }
    }
}
