/*
 * Compound title bar that inflates its own layout into itself, sets a default title and exposes a
 * left button, a right button and a title text view. The setters show a button and configure it
 * either as text with an optional icon on its left at wrap-content size, or, for the right button,
 * as a fixed square whose icon is the background. Each setter checks that the child was found, so
 * a layout without one of the ids does nothing for that child.
 */
package com.sm.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sm.cheplus.R;
import com.sm.common.Common;

public class CustomTitle extends LinearLayout {
    private Button _btnLeft;
    private Button _btnRight;
    private TextView _textTitle;
    
    /**
     * 构造方法
     * 
     * @param context
     */
    public CustomTitle(Context context) {
        super(context);
        initView(context);
    }

    /**
     * 构造方法
     * 
     * @param context
     * @param attrs
     */
    public CustomTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * 初始化界面
     * 
     * @param context
     */
    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the inflated children to this layout, so findViewById
        // below finds them.
        inflater.inflate(R.layout.custom_title, this);

        this._btnLeft = (Button) this.findViewById(R.id.title_btn_left);
        this._btnRight = (Button) this.findViewById(R.id.title_btn_right);
        this._textTitle = (TextView) this.findViewById(R.id.title_text_title);
        
        // Runs after the lookups, because setTitle does nothing while the title view is null.
        this.setTitle(Common.getResourcesString(context, R.string.default_title));

    }

    public Button getLeftButton() {
        return this._btnLeft;
    }

    public Button getRightButton() {
        return this._btnRight;
    }

    public TextView getTitle() {
        return this._textTitle;
    }

    public void setTitle(CharSequence title) {
        if (this._textTitle != null) {
            this._textTitle.setText(title);
        }
    }

    /**
     * 设置左边的按钮
     * 
     * @param left
     *            按钮上面的字符
     * @param leftID
     *            图标ID,若不为0,则在按钮左边显示该图标
     */
    public void setLeftButton(String left, int leftID) {
        if (this._btnLeft != null) {
            // The cast needs the button's parent in the layout to be a RelativeLayout; the
            // WRAP_CONTENT constant has the same value in every LayoutParams class.
            RelativeLayout.LayoutParams leftLayout = (RelativeLayout.LayoutParams) (this._btnLeft.getLayoutParams());
            leftLayout.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            leftLayout.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            this._btnLeft.setLayoutParams(leftLayout);
            this._btnLeft.setVisibility(View.VISIBLE);
            this._btnLeft.setText(left);
            // A zero id sets only the text, and an icon set by an earlier call stays in place.
            if (leftID != 0) {
                Drawable imLeft = getResources().getDrawable(leftID);
                // Bounds must be set for setCompoundDrawables, here from the drawable's minimum
                // size.
                imLeft.setBounds(0, 0, imLeft.getMinimumWidth(), imLeft
                        .getMinimumHeight());
                this._btnLeft.setCompoundDrawables(imLeft, null, null, null);
            }
        }
    }

    /**
     * 设置左边按钮配置图标
     * 
     * @param leftID
     *            图标Id
     */
    public void setLeftButton(int leftID) {
        setLeftButton("", leftID);
    }

    /**
     * 设置右边按钮配置图标
     * 
     * @param rightID
     *            图标Id
     */
    public void setRightButton(int rightID) {
        if (this._btnRight != null) {
            this._btnRight.setVisibility(View.VISIBLE);
            // The icon is used as the background, so the button is fixed at 24 dp square and its
            // text is cleared.
            this._btnRight.setBackgroundResource(rightID);

            RelativeLayout.LayoutParams rightLayout = (RelativeLayout.LayoutParams) (this._btnRight.getLayoutParams());
            rightLayout.height = dip2px(getContext(), 24);
            rightLayout.width = rightLayout.height;
            this._btnRight.setLayoutParams(rightLayout);
            this._btnRight.setText("");

        }
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel, for example 24 dp at density
        // 1.5 gives 36.5 and then 36.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 设置右边的按钮
     * 
     * @param right
     *            按钮上面的字符
     * @param rightID
     *            图标ID,若不为0,则在按钮文字左边显示该图标,大小为32dp
     */
    public void setRightButton(String right, int rightID) {
        if (this._btnRight != null) {

            RelativeLayout.LayoutParams rightLayout = (RelativeLayout.LayoutParams) (this._btnRight.getLayoutParams());
            rightLayout.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            rightLayout.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            this._btnRight.setLayoutParams(rightLayout);
            this._btnRight.setVisibility(View.VISIBLE);
            this._btnRight.setText(right);
            if (rightID != 0) {
                Drawable imRight = getResources().getDrawable(rightID);
                // The icon is forced to 32 dp square whatever its own size.
                imRight.setBounds(0, 0,
                        dip2px(getContext(), 32), dip2px(getContext(), 32));
                this._btnRight.setCompoundDrawables(imRight, null, null, null);
            }
        }
    }

    /**
     * 隐藏左边的按钮,修改状态
     */
    public void hideLeftButton() {
        if (this._btnLeft != null) {
            // GONE removes the button from layout, so it takes no space, unlike INVISIBLE.
            this._btnLeft.setVisibility(View.GONE);
        }
    }

    /**
     * 隐藏右边的按钮,修改状态
     */
    public void hideRightButton() {
        if (this._btnRight != null) {
            this._btnRight.setVisibility(View.GONE);
        }
    }
    
}
