/*
 * A text view that takes its typeface from a fontName attribute in layout XML. When the attribute
 * is set, the font is loaded from the assets fonts folder under that name. When it is absent,
 * SupportedClass.getTypeFace(context, 7) supplies the typeface. Views built in code with only a
 * context read no attributes and keep the default typeface.
 */
package com.welnovia.pipcamera.utility.supportCustom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.welnovia.pipcamera.R;
import com.welnovia.pipcamera.utility.SupportedClass;

public class CustomTextView extends AppCompatTextView {

    public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }
    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }
    public CustomTextView(Context context) {
        super(context);
        init(null);
    }


    private void init(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CustomTextView);
            String fontName = a.getString(R.styleable.CustomTextView_fontName);
            if (fontName != null) {
                Typeface myTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/"+fontName);
                setTypeface(myTypeface);
            }else {
                setTypeface(SupportedClass.getTypeFace(getContext(), 7));
            }
            // Releases the styled attribute array once its value has been read; it must not be
            // used after this.
            a.recycle();
        }
    }





}
