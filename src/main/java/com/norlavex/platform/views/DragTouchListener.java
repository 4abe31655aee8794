/*
 * Turns raw touch events on the floating ball into drag and tap behaviour. ACTION_DOWN records the
 * start point and the finger's offset from the ball's stored position. ACTION_MOVE drags the ball,
 * clamped to the screen, once the finger passes a 20 px slop. ACTION_UP either toggles the side
 * menu for a tap or calls updateSide after a drag. Per-gesture fields live on the owner, while
 * position and menu state (moveX, moveY, menuShown) are statics shared through FloatViewManager;
 * every UP ends by posting message 0 to animHandler.
 */
package com.norlavex.platform.views;

import static com.norlavex.platform.views.FloatViewManager.*;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.norlavex.platform.utils.ResourceUtil;

final class DragTouchListener implements View.OnTouchListener
{
    final FloatViewManager owner;
    private final Context  context;

    DragTouchListener(FloatViewManager owner, Context context)
    {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event)
    {
        // 获取相对屏幕的坐标，即以屏幕左上角为原点
        int x = (int)event.getRawX();
        // Raw coordinates are screen-based, matching moveX and moveY, which position the ball
        // window on the screen rather than inside a view.
        int y = (int)event.getRawY();

        // Only DOWN, MOVE and UP are handled; any other action skips the switch and is still
        // consumed by the final return.
        switch(event.getAction())
        {
        case MotionEvent.ACTION_DOWN:
            // 记录起始坐标
            owner.touchStartX = x;
            owner.touchStartY = y;
            // 计算手指离悬浮球view边界的距离
            owner.touchOffsetX = owner.touchStartX - moveX;
            // The offset keeps the finger's grip point on the ball, e.g. ball at moveX 100 and a
            // touch at x 130 give an offset of 30.
            owner.touchOffsetY = owner.touchStartY - moveY;
            // 判断是否是出于拖动悬浮球或点击事件
            if(owner.touchOffsetX <= iconView.getMeasuredWidth() && owner.touchOffsetY <= iconView.getMeasuredHeight())
            {
                owner.tapping = true;
                // 悬浮球设为不透明
                setAlpha(iconParams, 1);
                windowManager.updateViewLayout(iconLayout, iconParams);
            }
            else owner.tapping = false;
            break;

        // While the menu is shown, moves are ignored, so the ball cannot be dragged away from an
        // open menu.
        case MotionEvent.ACTION_MOVE:
            // 子控件未显示时
            if(!menuShown)
            {
                // 计算移动的距离
                int totalMoveX = x - owner.touchStartX;
                // The distance is measured from the press point, not from the previous MOVE, so
                // the 20 px slop applies to the whole gesture.
                int totalMoveY = y - owner.touchStartY;
                // 正在移动中
                if(Math.abs(totalMoveX) > 20 || Math.abs(totalMoveY) > 20)
                {
                    // 计算拖动悬浮球的位置
                    moveX = x - owner.touchOffsetX;
                    // The ball's left edge follows the finger minus the grip offset, e.g. a finger
                    // at 300 with an offset of 30 puts moveX at 270.
                    moveY = y - owner.touchOffsetY;
                    // 限制悬浮球拖动时只能在屏幕内移动
                    if(moveX < 0) moveX = 0;
                    if(moveY < 0) moveY = 0;
                    // Clamps to the right and bottom edges by the ball's measured size, e.g.
                    // screenWidth 1080 and a width of 150 turn a moveX of 1000 into 930.
                    if((moveX + iconView.getMeasuredWidth()) > screenWidth) moveX = screenWidth - iconView.getMeasuredWidth();
                    if((moveY + iconView.getMeasuredHeight()) > screenHeight) moveY = screenHeight - iconView.getMeasuredHeight();
                    // 改变拖动控件的位置
                    setLayoutPosition(iconParams, moveX, moveY);
                    windowManager.updateViewLayout(iconLayout, iconParams);
                    // Once a real drag happens the release is no longer a tap, so ACTION_UP takes
                    // the updateSide path.
                    owner.tapping = false;
                }
            }
            break;

        case MotionEvent.ACTION_UP:
            // tapping is true here only for a press on the ball with no move past the slop, which
            // makes it a tap.
            if(owner.tapping)
            {
                // Calling performClick once per tap keeps accessibility click handling working even
                // though every event is consumed here.
                v.performClick();
                // 当前显示状态为不显示区域，即显示子控件
                if(!menuShown)
                {
                    // A ball on the left side opens its menu to the right, and a ball on the right
                    // side opens it to the left.
                    if(isLeftSide)
                    {
                        // 悬浮球放在左侧的情况
                        // 悬浮球复位位置
                        setLayoutPosition(iconParams, moveX, moveY);
                        windowManager.updateViewLayout(iconLayout, iconParams);
                        // 悬浮球背景跟随子控件变化
                        owner.iconBg.setVisibility(View.VISIBLE);
                        owner.iconBg.setBackgroundResource(ResourceUtil.getDrawableId(context, "kr_23_li"));
                        // 把子控件放在悬浮球右侧弹出
                        if(animState == 3)
                        {
                            // 状态为3时只显示菜单项，不再放置菜单
                            owner.rightMenuItem.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            // 弹出菜单
                            setLayoutPosition(menuParams, moveX + (int)(iconSizeDp * displayMetrics.density), moveY);
                            // The menu window starts one icon width to the right, converting
                            // iconSizeDp to pixels, e.g. 50 dp at density 2 gives moveX + 100.
                            windowManager.addView(menuLayout, menuParams);
                            owner.menuContainer.setBackgroundResource(ResourceUtil.getDrawableId(context, "kr_23_r"));
                        }
                    }
                    else
                    {
                        // 悬浮球放在右侧的情况
                        // 悬浮球复位位置
                        setLayoutPosition(iconParams, moveX, moveY);
                        windowManager.updateViewLayout(iconLayout, iconParams);
                        // 悬浮球背景跟随子控件变化
                        owner.iconBg.setVisibility(View.VISIBLE);
                        owner.iconBg.setBackgroundResource(ResourceUtil.getDrawableId(context, "kr_23_ri"));
                        // 把子控件放在悬浮球左侧弹出
                        if(animState == 3)
                        {
                            // 状态为3时只显示菜单项，不再放置菜单
                            owner.leftMenuItem.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            // 弹出菜单
                            setLayoutPosition(menuParams, moveX - (int)(menuWidth * displayMetrics.density), moveY);
                            // The menu's left edge sits one menu width to the left, e.g. menuWidth
                            // 200 at density 3 and moveX 900 give 300.
                            windowManager.addView(menuLayout, menuParams);
                            owner.menuContainer.setBackgroundResource(ResourceUtil.getDrawableId(context, "kr_23_l"));
                        }
                    }
                    // Set after either side's branch, so the next tap takes the closing path.
                    menuShown = true;
                }
                // 当前显示状态为显示子控件区域
                else
                {
                    // A second tap closes the menu only when the release point lies inside the
                    // ball's measured bounds; a release elsewhere leaves the menu open.
                    if((x - moveX) > 0 && (x - moveX) <= iconView.getMeasuredWidth() && (y - moveY) > 0 && (y - moveY) <= iconView.getMeasuredHeight())
                    {
                        // 悬浮球复位位置
                        setLayoutPosition(iconParams, moveX, moveY);
                        windowManager.updateViewLayout(iconLayout, iconParams);
                        // 收起子控件
                        if(animState == 3)
                        {
                            owner.leftMenuItem.setVisibility(View.GONE);
                            owner.rightMenuItem.setVisibility(View.GONE);
                        } else windowManager.removeViewImmediate(menuLayout);
                        owner.iconBg.setVisibility(View.GONE);
                        menuShown = false;
                    }
                }
            }
            else updateSide();
            // Cleared on every UP so the next gesture starts from the DOWN test.
            owner.tapping = false;
            // 交给animHandler处理
            animHandler.sendEmptyMessage(0);
            break;
        }
        // Consuming every event keeps the whole gesture, from DOWN through UP, delivered to this
        // listener.
        return true;
    }
}
