/*
 * Lets the user drag out a rectangle on a full-size view, then resize it by its eight handles or
 * move it, and reports the chosen area to a SelectListener. The area is reported both in view
 * pixels and scaled to a 720-pixel target size. onTouchEvent drives a state machine in mDrawState:
 * 0 before the first release, 1 once a rectangle may exist, 2 while one side is dragged, 3 while
 * the whole rectangle is moved. checkDownPoint classifies each press against the rectangle and
 * against the hint panel whose bounds drawHintArea stores during onDraw, so the panel's buttons
 * can only be hit after a first draw. On release positionUnion converts the rectangle, and a popup
 * offers confirm, which reports and clears, or redo, which only clears.
 */
package com.renvavan.mediaplayer.sdk.widget.screenrecord;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.renvavan.mediaplayer.screencapture.bean.PositionBean;
import com.renvavan.mediaplayer.sdk.R;
import com.renvavan.mediaplayer.sdk.lib.utils.helper.ChangeLanguageHelper;

public class ScreenCaptureView extends View {
    private static final String TAG = "ScreenCaptureView";
    /**
     * Handle indices 0 to 7 match the slots of mCheckPoints, ordered so that 7 minus an index is
     * the opposite handle: 0 and 7, 1 and 6, 2 and 5, 3 and 4.
     */
    private static final int DOWN_LEFT_TOP_POINT = 0;
    private static final int DOWN_LEFT_CENTER_POINT = 1;
    private static final int DOWN_LEFT_BOTTOM_POINT = 2;
    private static final int DOWN_TOP_CENTER_POINT = 3;
    private static final int DOWN_BOTTOM_CENTER_POINT = 4;
    private static final int DOWN_RIGHT_TOP_POINT = 5;
    private static final int DOWN_RIGHT_CENTER_POINT = 6;
    private static final int DOWN_RIGHT_BOTTOM_POINT = 7;
    private static final int DOWN_SELECT_RECT_AREA = 8;
    private static final int DOWN_SELECT_FULL_SCREEN_BUTTON = 9;
    private static final int DOWN_SELECT_CANCEL_BUTTON = 10;
    /**
     * View ids set on the popup's buttons so setPopListener can find them with findViewById.
     */
    private static final int CANCEL_BTN = 1;
    private static final int CONFIRM_BTN = 2;
    /**
     * Radius in pixels of the drawn handle dots; the touch hit radius in checkDownPoint is wider,
     * at 15.
     */
    private static final int RAD = 5;

    public static final int ORIENTATION_LANDSCAPE = 0;
    public static final int ORIENTATION_PORTRAIT = 1;

    private Paint mPaint = null;
    private boolean mIsRunning = false;
    private Context mContext;
    /**
     * Result of checkDownPoint for the latest press; the move and release branches read it, and
     * onDraw hides the handles while it names a hint button.
     */
    private int mDownPointState;
    /**
     * Rebuilt from mRect at every press, so during a resize drag the fixed side comes from this
     * snapshot, not from mRect as it changes.
     */
    private Point[] mCheckPoints = new Point[8];
    private Rect mRect;
    // 按下的位置
    private Point mStartPoint;
    // 移动到的位置
    private Point mEndPoint;
    // path路径
    private Path mPath;
    // 弹出菜单
    private PopupWindow mPopupWindow;
    /**
     * Every ACTION_UP sets this back to 1, so states 2 and 3 last for one drag only.
     */
    private int mDrawState = 0;

    /**
     * Area in view pixels as left, top, width, height; the full-screen button sets it to the whole
     * view.
     */
    private PositionBean mPositionBean = null;//位置信息
    /**
     * The same area shifted down by the status bar height and scaled to scaleWidth by scaleHeight,
     * each value rounded down to an even number.
     */
    private PositionBean mScalePositionBean = null;//缩放后的位置信息

    /**
     * Measured size from onMeasure; positionUnion divides by both, so they must be nonzero by the
     * time a release is handled.
     */
    private int superViewWidth;
    private int superViewHeight;
    /**
     * Target size from setOrientation: one side is 720 and the other keeps the view's aspect
     * ratio.
     */
    private int scaleWidth;
    private int scaleHeight;
    private int selectViewWidth;
    private int selectViewHeight;


    /**
     * Written by drawHintArea on each draw and read by checkDownPoint for the two button hit
     * tests.
     */
    private int centerX;// 区域宽度一半
    private int hintLeft;// 提示布局左
    private int hintRight;// 提示布局右
    private int hintOperateTop;// 提示布局上
    private int hintBottom;// 提示布局下

    private SelectListener mSelectListener;

    /**
     * Called with true and only the unscaled bean for the full-screen button, false and two nulls
     * for cancel, and true with both beans for popup confirm.
     */
    public interface SelectListener {
        void selectionResult(boolean isSuccess, PositionBean scalePositionBean, PositionBean positionBean);
    }

    public ScreenCaptureView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public ScreenCaptureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public ScreenCaptureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initView();
    }

    private void initView() {
        mPaint = new Paint();
        mPaint.setColor(Color.LTGRAY);
        mRect = new Rect();
        mStartPoint = new Point();
        mEndPoint = new Point();
        mPath = new Path();
    }

    public void setIsRunning(boolean mIsRunning) {
        this.mIsRunning = mIsRunning;
    }

    public void setSelectListener(SelectListener listener) {
        mSelectListener = listener;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        superViewWidth = getMeasuredWidth();
        superViewHeight = getMeasuredHeight();
        // Each measure resets the target to portrait, so a landscape setting made earlier is
        // overwritten on the next layout pass.
        setOrientation(ORIENTATION_PORTRAIT);


    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x;
        int y;
        x = (int) event.getX();
        y = (int) event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Point downPoint = new Point(x, y);

                mDownPointState = checkDownPoint(downPoint);
                // Adjusting applies only once a rectangle may exist and the press hit a handle or
                // the interior; any other press anchors a new rectangle at the press point.
                if (mDrawState == 1 && mDownPointState != -1) {// 移动修改选图区域的情况
                    if (mDownPointState == DOWN_LEFT_CENTER_POINT ||
                            mDownPointState == DOWN_TOP_CENTER_POINT ||
                            mDownPointState == DOWN_BOTTOM_CENTER_POINT ||
                            mDownPointState == DOWN_RIGHT_CENTER_POINT) {
                        // An edge midpoint moves one side only; the move branch rebuilds mRect
                        // from the opposite side saved in mCheckPoints.
                        mDrawState = 2;
                    } else if (mDownPointState == DOWN_LEFT_TOP_POINT ||
                            mDownPointState == DOWN_LEFT_BOTTOM_POINT ||
                            mDownPointState == DOWN_RIGHT_TOP_POINT ||
                            mDownPointState == DOWN_RIGHT_BOTTOM_POINT) {
                        // A corner stays in drawing state 1 but anchors at the opposite corner, so
                        // dragging redraws from the fixed one; pressing handle 0 anchors at handle
                        // 7, the bottom-right.
                        mStartPoint = mCheckPoints[7 - mDownPointState];
                    } else if (mDownPointState == DOWN_SELECT_RECT_AREA) {
                        // State 3 moves the rectangle; mStartPoint then serves as the previous
                        // finger position.
                        mDrawState = 3;
                        mStartPoint = downPoint;
                    }
                } else {
                    mStartPoint = downPoint;
                }

                // Both buttons clear the drawn rectangle before the listener hears the result.
                if (mDownPointState == DOWN_SELECT_FULL_SCREEN_BUTTON) {
                    mRect.setEmpty();//将矩形框清零
                    invalidate();
                    mPositionBean = new PositionBean(0, 0, superViewWidth, superViewHeight);
                    mScalePositionBean = null;
                    if (mSelectListener != null) {
                        mSelectListener.selectionResult(true, null, mPositionBean);
                    }
                } else if (mDownPointState == DOWN_SELECT_CANCEL_BUTTON) {
                    mRect.setEmpty();//将矩形框清零
                    invalidate();
                    mPositionBean = null;
                    mScalePositionBean = null;
                    if (mSelectListener != null) {
                        mSelectListener.selectionResult(false, null, null);
                    }
                }

                break;
            case MotionEvent.ACTION_MOVE:
                mEndPoint.x = x;
                mEndPoint.y = y;
                // Min and max keep left at most right and top at most bottom whichever way the
                // finger goes.
                if (mDrawState == 0 || mDrawState == 1) {// 绘制新区域
                    mRect.left = Math.min(mStartPoint.x, mEndPoint.x);
                    mRect.top = Math.min(mStartPoint.y, mEndPoint.y);
                    mRect.right = Math.max(mStartPoint.x, mEndPoint.x);
                    mRect.bottom = Math.max(mStartPoint.y, mEndPoint.y);

                } else if (mDrawState == 2) {// 移动改变方框大小
                    // For index 1 or 6 the neighbours at index minus and plus one are the corners
                    // on the same side, giving the fixed top and bottom; 7 minus index is the
                    // opposite midpoint, whose x stays put.
                    if (mDownPointState == DOWN_LEFT_CENTER_POINT ||
                            mDownPointState == DOWN_RIGHT_CENTER_POINT) {
                        mRect.top = mCheckPoints[mDownPointState - 1].y;
                        mRect.bottom = mCheckPoints[mDownPointState + 1].y;
                        mRect.left = Math.min(mCheckPoints[7 - mDownPointState].x, mEndPoint.x);
                        mRect.right = Math.max(mCheckPoints[7 - mDownPointState].x, mEndPoint.x);
                    } else if (mDownPointState == DOWN_TOP_CENTER_POINT ||
                            mDownPointState == DOWN_BOTTOM_CENTER_POINT) {
                        // For index 3 the points at minus and plus two are 1 and 5, for index 4
                        // they are 2 and 6, giving the left and right x.
                        mRect.left = mCheckPoints[mDownPointState - 2].x;
                        mRect.right = mCheckPoints[mDownPointState + 2].x;
                        mRect.top = Math.min(mCheckPoints[7 - mDownPointState].y, mEndPoint.y);
                        mRect.bottom = Math.max(mCheckPoints[7 - mDownPointState].y, mEndPoint.y);
                    }

                } else if (mDrawState == 3) {// 移动选图区域
                    // The delta is since the previous move event, because mStartPoint is advanced
                    // after each applied offset.
                    int lenX = mEndPoint.x - mStartPoint.x;
                    int lenY = mEndPoint.y - mStartPoint.y;
                    // The rectangle moves only while strictly inside the view, and a step reaching
                    // or passing an edge is dropped whole; with left at 10, a delta of minus 10 is
                    // refused.
                    if (mRect.left > 0 && mRect.right < getWidth() && mRect.top > 0
                            && mRect.bottom < getHeight()) {
                        if (mRect.left + lenX <= 0 || mRect.right + lenX >= getWidth()
                                || mRect.top + lenY <= 0 || mRect.bottom + lenY >= getHeight()) {
                            return true;
                        }
                        mRect.offset(lenX, lenY);
                        mStartPoint.x = mEndPoint.x;
                        mStartPoint.y = mEndPoint.y;
                    }
                }

                this.invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // Every release returns to state 1, ending any resize or move, even after a button
                // press or with an empty rectangle.
                mDrawState = 1;
                if (mDownPointState == DOWN_SELECT_FULL_SCREEN_BUTTON ||
                        mDownPointState == DOWN_SELECT_CANCEL_BUTTON) {
                    return true;
                }
                // No popup for an empty rectangle, such as after a button or redo cleared it and
                // no drag followed.
                if (mRect.isEmpty()) {
                    return true;
                }
                // Positions come from mRect as it stands. With no drag since ACTION_DOWN, this can
                // be a stale rectangle.
                positionUnion(mRect.left, mRect.top, mRect.right, mRect.bottom);

                Log.i(TAG, "MotionEvent.ACTION_UP:" + x + "*" + y);

                // At most one popup is kept; an earlier one is dismissed before a new one is
                // built.
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                    mPopupWindow = null;
                }


                View pop_view = initPopupWindowView();
                mPopupWindow = new PopupWindow(pop_view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                mPopupWindow.setOutsideTouchable(true);

                // Measuring with UNSPECIFIED gives the popup's natural size before showing, so it
                // can be right-aligned with the rectangle and placed half its own height below the
                // bottom edge.
                mPopupWindow.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                mPopupWindow.showAtLocation(this, Gravity.TOP | Gravity.LEFT, mRect.right - pop_view.getMeasuredWidth(),
                        mRect.bottom + pop_view.getMeasuredHeight() / 2);
                setPopListener(pop_view);
                break;
            default:
                break;
        }

        return true;
    }

    private static final int DOWN_SELECT_NULL = -1;

    /**
     * Handles win over the interior, and the interior over the hint buttons; a handle hits when
     * the distance, truncated to int, is under 15. An empty rectangle puts all eight handles at
     * one point.
     */
    private int checkDownPoint(Point downPoint) {

        mCheckPoints[0] = new Point(mRect.left, mRect.top);
        mCheckPoints[1] = new Point(mRect.left, (mRect.top + mRect.bottom) / 2);
        mCheckPoints[2] = new Point(mRect.left, mRect.bottom);
        mCheckPoints[3] = new Point((mRect.left + mRect.right) / 2, mRect.top);
        mCheckPoints[4] = new Point((mRect.left + mRect.right) / 2, mRect.bottom);
        mCheckPoints[5] = new Point(mRect.right, mRect.top);
        mCheckPoints[6] = new Point(mRect.right, (mRect.top + mRect.bottom) / 2);
        mCheckPoints[7] = new Point(mRect.right, mRect.bottom);

        for (int i = 0; i < mCheckPoints.length; i++) {
            if (getPointDis(mCheckPoints[i], downPoint) < (10 + 5)) {
                return i;
            }
        }

        // Bounds are strict, so a press exactly on an edge, or on the split at centerX between the
        // two buttons, matches nothing.
        if (downPoint.x > mRect.left && downPoint.x < mRect.right
                && downPoint.y > mRect.top && downPoint.y < mRect.bottom) {// 描画区域内
            return DOWN_SELECT_RECT_AREA;
        } else if (downPoint.x > hintLeft && downPoint.x < centerX
                && downPoint.y > hintOperateTop && downPoint.y < hintBottom) {// 全屏按钮
            return DOWN_SELECT_FULL_SCREEN_BUTTON;
        } else if (downPoint.x > centerX && downPoint.x < hintRight
                && downPoint.y > hintOperateTop && downPoint.y < hintBottom) {// 取消按钮
            return DOWN_SELECT_CANCEL_BUTTON;
        }

        return DOWN_SELECT_NULL;
    }

    private int getPointDis(Point pointA, Point pointB) {
        int disX = pointA.x - pointB.x;
        int disY = pointA.y - pointB.y;
        // Euclidean distance truncated toward zero, so 14.9 counts as 14.
        return (int) (Math.sqrt(Math.pow(disX, 2) + Math.pow(disY, 2)));
    }


    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }


    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawARGB(0, 0, 0, 0); // 设置为透明

        drawHintArea(canvas);
        
        // setAlpha follows setColor because setColor replaces the alpha as well, leaving the
        // rectangle gray at half opacity.
        mPaint.setColor(Color.GRAY);
        mPaint.setAlpha(0x80);
        canvas.drawRect(mRect, mPaint);

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.GREEN);

        if (mDownPointState != DOWN_SELECT_FULL_SCREEN_BUTTON &&
                mDownPointState != DOWN_SELECT_CANCEL_BUTTON) {
            canvas.drawCircle(mRect.left, mRect.top, RAD, mPaint); // 左上点
            canvas.drawCircle(mRect.left, (mRect.top + mRect.bottom) / 2, RAD, mPaint); // 左中点
            canvas.drawCircle(mRect.left, mRect.bottom, RAD, mPaint); // 左下点
            canvas.drawCircle((mRect.left + mRect.right) / 2, mRect.top, RAD, mPaint); // 上中點
            canvas.drawCircle((mRect.left + mRect.right) / 2, mRect.bottom, RAD, mPaint); // 下中点
            canvas.drawCircle(mRect.right, mRect.top, RAD, mPaint); // 右上点
            canvas.drawCircle(mRect.right, (mRect.top + mRect.bottom) / 2, RAD, mPaint); // 右中点
            canvas.drawCircle(mRect.right, mRect.bottom, RAD, mPaint); // 右下点
        }
    }

    /**
     * Drawing and hit testing share these bounds, so a change to the layout here moves the touch
     * targets too.
     */
    private void drawHintArea(Canvas canvas) {
        // 全屏提示
        centerX = superViewWidth / 2;
        int offset = dp2px(150);
        // The panel is up to 300 dp wide and centred; on a narrow view it spans the full width. At
        // density 3 and width 1080, offset is 450, so it runs from 90 to 990 with the split at
        // 540.
        offset = offset > centerX ? centerX : offset;

        hintLeft = centerX - offset;
        hintRight = centerX + offset;
        // The button strip is the 45 dp above a 20 dp bottom margin, and the text band is the 35
        // dp above the strip.
        hintBottom = superViewHeight - dp2px(20);
        hintOperateTop = hintBottom - dp2px(45);
        // 提示
        Rect hintRect = new Rect(hintLeft, hintBottom - dp2px(80), hintRight, hintOperateTop);
        // Text size, stroke and alignment set on the shared paint here stay in effect for onDraw's
        // later drawing, which sets its own colors.
        mPaint.setColor(0xFF444444);
        canvas.drawRect(hintRect, mPaint);
        mPaint.setTextSize(sp2px(18));
        mPaint.setStrokeWidth(3);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setColor(Color.WHITE);
        canvas.drawText(ChangeLanguageHelper.getStringById(R.string.screencapture_view_hint_text),
                centerX, hintOperateTop - dp2px(10), mPaint);
        // 按钮
        Rect selectRect = new Rect(hintLeft, hintOperateTop,
                hintRight, hintBottom);
        mPaint.setColor(Color.GRAY);
        canvas.drawRect(selectRect, mPaint);
        mPaint.setColor(Color.BLUE);
        // 全屏
        canvas.drawText(ChangeLanguageHelper.getStringById(R.string.screencapture_view_full_screen_text),
                hintLeft + (centerX - hintLeft) / 2, hintBottom - dp2px(15), mPaint);
        // 取消
        canvas.drawText(ChangeLanguageHelper.getStringById(R.string.screencapture_view_cancel_text),
                centerX + (hintRight - centerX) / 2, hintBottom - dp2px(15), mPaint);
    }

    private void positionUnion(int left, int top, int right, int bottom) {
        // The unscaled bean keeps view coordinates; only the scaled values get the status bar
        // offset.
        mPositionBean = new PositionBean(left, top, right - left, bottom - top);
        int statusBarHeight = getstatusBarHeight();
        top += statusBarHeight;

        selectViewWidth = right - left;
        // Each scaled value is rounded down to even by dividing and multiplying by 2. With width
        // 1080 scaled to 720, left 300 gives 200 and a width of 451 gives 300.67, cut to 300.
        left = left * scaleWidth / superViewWidth;
        left = left / 2 * 2;
        selectViewWidth = selectViewWidth * scaleWidth / superViewWidth;
        selectViewWidth = selectViewWidth / 2 * 2;

        // Taken after top was shifted but before it is scaled, so the status bar height cancels
        // and this is bottom minus top.
        selectViewHeight = bottom + statusBarHeight - top;
        top = top * scaleHeight / superViewHeight;
        top = top / 2 * 2;
        selectViewHeight = selectViewHeight * scaleHeight / superViewHeight;
        selectViewHeight = selectViewHeight / 2 * 2;

        mScalePositionBean = new PositionBean(left, top, selectViewWidth, selectViewHeight);
    }

    private LinearLayout initPopupWindowView() {
        LinearLayout ll = new LinearLayout(mContext);
        Button cancelButton = new Button(mContext);
        cancelButton.setId(CANCEL_BTN);
        cancelButton.setText(ChangeLanguageHelper.getStringById(R.string.screencapture_view_redo_text));
        cancelButton.setAllCaps(false);

        Button confirmButton = new Button(mContext);
        confirmButton.setId(CONFIRM_BTN);
        confirmButton.setText(ChangeLanguageHelper.getStringById(R.string.screencapture_view_cut_text));
        confirmButton.setAllCaps(false);

        // Confirm is added first, so it sits left of redo in the horizontal row.
        ll.addView(confirmButton);
        ll.addView(cancelButton);

        return ll;
    }


    private void setPopListener(View view) {
        OnTouchListener onTouchListener = new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // Outside touches reach this listener because the popup was made
                    // outside-touchable when created.
                    case MotionEvent.ACTION_OUTSIDE: {
                        System.out.println(" 点击了外部，销毁啦！！！");
                        mPopupWindow.dismiss();
                        mPopupWindow = null;
                        break;
                    }
                }
                return true;
            }
        };
        mPopupWindow.getContentView().setOnTouchListener(onTouchListener);
        view.findViewById(CANCEL_BTN).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Redo clears only the drawing; the beans stay and the state stays 1, so the next
                // press starts a new rectangle.
                mRect.setEmpty();
                invalidate();

                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                    mPopupWindow = null;
                }
            }
        });

        view.findViewById(CONFIRM_BTN).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses and clears the drawing before calling back, then drops this view's
                // references to both beans.
                mIsRunning = false;

                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                    mPopupWindow = null;
                }

                mRect.setEmpty();
                invalidate();

                if (mSelectListener != null) {
                    mSelectListener.selectionResult(true, mScalePositionBean, mPositionBean);
                }

                mPositionBean = null;
                mScalePositionBean = null;
            }
        });
    }

    /**
     * 设置选择图屏幕的大小
     */
    public void setOrientation(int orientation) {
        // Landscape fixes height at 720 and portrait fixes width at 720. For a 1080 by 2340
        // portrait view, height becomes 720 * 2340 / 1080 = 1560, already even; an unmeasured size
        // of 0 falls back to 720.
        if (orientation == ORIENTATION_LANDSCAPE) {
            scaleHeight = 720;
            if (superViewHeight != 0) {
                scaleWidth = 720 * superViewWidth / superViewHeight;
                scaleWidth = scaleWidth / 2 * 2;
            } else {
                scaleWidth = 720;
            }

        } else {
            scaleWidth = 720;
            if (superViewWidth != 0) {
                scaleHeight = 720 * superViewHeight / superViewWidth;
                scaleHeight = scaleHeight / 2 * 2;
            } else {
                scaleHeight = 720;
            }

        }
    }

    private int dp2px(float dp) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel for positive values; 20 dp at
        // density 3 gives 60.
        return (int) (dp * scale + 0.5f);
    }

    public int sp2px(int sp) {
        final float fontScale = mContext.getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp * fontScale + 0.5f);
    }


    /**
     * 获取状态栏高度
     */
    public int getstatusBarHeight() {
        int result = 0;
        // 这个资源的返回的值是id
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
            Log.d(TAG, "getstatusBarHeight: statusBarHeight:" + result);
        }
        return result;
    }
}
