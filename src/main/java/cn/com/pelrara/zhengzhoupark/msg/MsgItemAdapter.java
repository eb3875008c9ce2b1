/*
 * Binds a list of ServiceItemBO messages to rows that all inflate one shared layout. For each
 * item, exactly one of five sub-layouts is shown: version 1 gets the all-content layout; otherwise
 * msgStyle 1 gets the single-image layout, msgStyle 3 the multi-image pager, msgType 25 the
 * parking-space text layout, and anything else the generic text layout. A boolean array,
 * selectResult, holds one checkbox state per list position for delete mode. The constructor,
 * updateData and setShowDeleteFlag rebuild it as all false; setAllSelect, the checkbox listener
 * and row clicks write into it. User actions are not handled here but are forwarded to one
 * OnUserClickListener as the clicked view plus an integer code, with the related data object
 * usually set as that view's tag.
 */
package cn.com.pelrara.zhengzhoupark.msg;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.com.pelrara.mobilepark.confusion.AppConfig;
import cn.com.pelrara.mobilepark.confusion.UserConfig;
import cn.com.pelrara.util.BitUtils;
import cn.com.pelrara.util.DateTimeUtils;
import cn.com.pelrara.util.ImageLoader;
import cn.com.pelrara.zhengzhoupark.PelraraApplication;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.AppCar;
import cn.com.pelrara.zhengzhoupark.bo.AppParkingSpaceManualPublishMsg;
import cn.com.pelrara.zhengzhoupark.bo.CarMsg;
import cn.com.pelrara.zhengzhoupark.bo.CheckVisitorMsg;
import cn.com.pelrara.zhengzhoupark.bo.ParkMsg;
import cn.com.pelrara.zhengzhoupark.bo.PatrolProblemMsg;
import cn.com.pelrara.zhengzhoupark.bo.ServiceItemBO;
import cn.com.pelrara.zhengzhoupark.netaccess.JsonParser2;
import cn.com.pelrara.zhengzhoupark.park.OnUserClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 消息列表适配器
 * 
 */
public class MsgItemAdapter extends BaseAdapter
{
    /**
     * Used to inflate every row, page and sub-item, and to measure the screen width for image
     * sizing.
     */
    private Context context;

    /**
     * The constructor replaces this initial list with whatever it is given, possibly null, so
     * every read goes through isListEmpty first.
     */
    private List<ServiceItemBO> serviceItems = new ArrayList<ServiceItemBO>();

    /**
     * Shared by all rows, but written and then read within a single getView call for a type-5
     * picture row, so it never carries a value from one row to the next.
     */
    private boolean carImageVisible = false;

    /**
     * Receives the view and an action code for row click (21), long press (20), checkbox change
     * (2), parking space (1), lock action (3), complaint (13), visitor (16) and detail link (14).
     */
    private OnUserClickListener userClickListener;

    /**
     * 显示删除操作选择按钮
     */
    private boolean showDeleteFlag = false;

    /**
     * 数据选择结果
     */
    private boolean[] selectResult = null;

    /**
     * Keeps the caller's list reference as given. The selection array is created only for a
     * non-empty list; for a null or empty list it stays null.
     */
    public MsgItemAdapter(Context ctx, List<ServiceItemBO> data)
    {
        this.context = ctx;
        this.serviceItems = data;

        // 初始化为数据个数量
        if (serviceItems != null && serviceItems.size() > 0)
        {
            // Index i of the array stands for list position i; getView, the click handlers and
            // checkChangeListener all index it by position.
            selectResult = new boolean[serviceItems.size()];
            for (int i = 0; i < serviceItems.size(); i++)
            {
                selectResult[i] = false;
            }
        }
    }

    /**
     * 获取选择结果
     */
    public boolean[] getSelectResult()
    {
        // Returns the live array, not a copy, so index i is the checkbox state of list item i and
        // any write by the caller changes what rows show on the next rebind.
        return selectResult;
    }

    /**
     * 是否全选
     */
    public boolean isSelectAll()
    {
        // Returns true only when the array is non-null, non-empty and every entry is true; the
        // first false entry ends the loop. For example, [true, false, true] returns false at i =
        // 1, while [true, true] returns true; a null or empty array returns false.
        boolean allSelect = false;
        if (selectResult != null && selectResult.length > 0)
        {
            for (int i = 0; i < selectResult.length; i++)
            {
                if (!selectResult[i])
                {
                    allSelect = false;
                    break;
                }
                else
                {
                    allSelect = true;
                }
                
            }
        }
        return allSelect;
    }

    /**
     * 是否有选择项目
     */
    public boolean isHasOneSelected()
    {
        // True as soon as any entry is true; a null or empty array, or one that is all false,
        // gives false.
        boolean hasOneSelect = false;
        if (selectResult != null && selectResult.length > 0)
        {
            for (int i = 0; i < selectResult.length; i++)
            {
                if (selectResult[i])
                {
                    hasOneSelect = true;
                    break;
                }
            }
        }
        return hasOneSelect;
    }

    /**
     * 设置全选或者不全选
     */
    public void setAllSelect(boolean selectall)
    {
        // When the array is null, nothing is stored, but the refresh below still runs.
        if (selectResult != null && selectResult.length > 0)
        {
            for (int i = 0; i < selectResult.length; i++)
            {
                selectResult[i] = selectall;
            }
        }
        // Visible checkboxes pick up the new values because getView calls setChecked from
        // selectResult on each bind.
        notifyDataSetChanged();
    }

    /**
     * 数据更新
     */
    public void updateData(List<ServiceItemBO> msgItems)
    {
        // Takes the new list by reference. Selection is reset to all false sized to the new list
        // only when that list is non-empty; for a null or empty list the earlier array is left as
        // it was.
        this.serviceItems = msgItems;

        // 初始化为数据个数量
        if (serviceItems != null && serviceItems.size() > 0)
        {
            selectResult = new boolean[serviceItems.size()];
            for (int i = 0; i < serviceItems.size(); i++)
            {
                selectResult[i] = false;
            }
        }
        // Triggers getView for the visible rows so they show the new data.
        notifyDataSetChanged();
    }

    public void setOnUserClickListener(OnUserClickListener listener)
    {
        this.userClickListener = listener;
    }

    /**
     * 控制删除按钮的是否显示 不显示的情况下没有选择操作
     */
    public void setShowDeleteFlag(boolean showDeleteFlag)
    {
        // Switching delete mode in either direction clears every selection, so a new round of
        // choosing always starts with nothing checked.
        this.showDeleteFlag = showDeleteFlag;

        // 初始化为数据个数量
        if (serviceItems != null && serviceItems.size() > 0)
        {
            selectResult = new boolean[serviceItems.size()];
            for (int i = 0; i < serviceItems.size(); i++)
            {
                selectResult[i] = false;
            }
        }
        // Rebinding makes getView show or hide every row's checkbox according to the new flag.
        notifyDataSetChanged();
    }

    private boolean isListEmpty()
    {
        // The single guard used by getCount, getItem and getView, so a null list behaves like an
        // empty one.
        return serviceItems == null || serviceItems.isEmpty();
    }

    @Override
    public int getCount()
    {
        // With a null or empty list the adapter reports no rows, so getView is not asked for any
        // position.
        return isListEmpty() ? 0 : serviceItems.size();
    }

    @Override
    public Object getItem(int position)
    {
        // Returns null for an empty list; otherwise position must lie within the list.
        return isListEmpty() ? null : serviceItems.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The id is only the position, so it names a different item after updateData changes the
        // list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Stays null, and is returned as is, when the list is empty or the item at this position
        // is null.
        View retView = null;

        if (isListEmpty())
        {
            return retView;
        }

        // 取得当前消息
        final ServiceItemBO item = serviceItems.get(position);
        if (item == null)
        {
            return retView;
        }

        // A recycled row may have shown a different kind of message, so each sub-layout and
        // conditional box is explicitly shown or hidden below rather than left as inflated.
        if (convertView == null)
        {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.msg_center_item, null);
        }

        // 消息时间
        TextView msgItemTime = (TextView) convertView.findViewById(R.id.msg_item_time);

        // 选择
        final CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.cb_msg_select);

        // 消息项（图片）
        LinearLayout layoutPic = (LinearLayout) convertView.findViewById(R.id.msg_with_pic_item);

        // 消息项（多图）
        LinearLayout layoutPics = (LinearLayout) convertView.findViewById(R.id.msg_with_pics_item);

        // 消息项（无图）
        LinearLayout layoutNoPic = (LinearLayout) convertView.findViewById(R.id.msg_without_pic_item);

        // 其他消息
        LinearLayout layoutOther = (LinearLayout) convertView.findViewById(R.id.msg_other_info);

        // 消息项（全图）
        LinearLayout layoutAll = (LinearLayout) convertView.findViewById(R.id.ll_with_all_item);

        // All five sub-layouts are hidden first; exactly one branch of the version/style/type
        // choice below makes its own layout visible again.
        layoutPic.setVisibility(View.GONE);
        layoutPics.setVisibility(View.GONE);
        layoutNoPic.setVisibility(View.GONE);
        layoutOther.setVisibility(View.GONE);
        layoutAll.setVisibility(View.GONE);

        // 设置时间
        msgItemTime.setText(DateTimeUtils.formatSmartDateTime(item.getMsgTime()));

        // The checkbox is visible only in delete mode; selection state is still bound below in
        // both modes.
        if (showDeleteFlag)
        {
            checkBox.setVisibility(View.VISIBLE);
        }
        else
        {
            checkBox.setVisibility(View.GONE);
        }

        // checkChangeListener reads this tag to know which selectResult entry to update, so it
        // must be refreshed on every bind of a recycled row.
        checkBox.setTag(position);
        // The listener is attached before setChecked, so restoring a recycled box whose state
        // differs fires it: it writes the same value back to selectResult[position], refreshes the
        // list and reports code 2.
        checkBox.setOnCheckedChangeListener(checkChangeListener);
        // Requires selectResult to exist and to be at least as long as the list, which the
        // constructor, updateData and setShowDeleteFlag ensure for a non-empty list.
        checkBox.setChecked(selectResult[position]);

        // 分版本处理
        if (item.getVersion() == 1)
        {
            layoutAll.setVisibility(View.VISIBLE);

            // Version 1 (all-content) layout. A fresh holder is built on every bind and not stored
            // on the row, so the views are looked up again each time.
            final AllItemViewHolder holder = new AllItemViewHolder();
            // 标题
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_with_all_item_title);

            // 内容
            holder.contentView = (TextView) convertView.findViewById(R.id.tv_all_item_content);

            // 图片框
            holder.imageFrame = (FrameLayout) convertView.findViewById(R.id.fl_all_msg_imsg);

            // 图片ViewPager
            holder.viewPager = (ViewPager) convertView.findViewById(R.id.vp_all_pics);

            // 图片提示框
            holder.tipsBox = (LinearLayout) convertView.findViewById(R.id.ll_all_item_tipsBox);

            // 车位信息Box
            holder.parkingSpaceBox = (LinearLayout) convertView.findViewById(R.id.ll_for_parkingspace_public);

            // 锁车功能Box
            holder.lockFunBox = (LinearLayout) convertView.findViewById(R.id.ll_all_item_lockfun);
            // 锁车车辆信息Box
            holder.lockCarInfo = (LinearLayout) convertView.findViewById(R.id.ll_lockcar_info);
            // 锁车标志
            holder.lockCarIcon = (ImageView) convertView.findViewById(R.id.iv_lock_car);

            // 其它功能Box
            holder.otherFunBox = (LinearLayout) convertView.findViewById(R.id.ll_other_fun);

            // 其它功能标题
            holder.funTextView = (TextView) convertView.findViewById(R.id.tv_msg_fun);

            // 功能URL
            holder.urlsContainer = (LinearLayout) convertView.findViewById(R.id.ll_urls_content);

            // 设置标题与内容
            holder.titleView.setText(item.getMsgTitle());
            holder.contentView.setText(item.getMsgContent());

            // 设置高度
            holder.imageFrame.setLayoutParams(new LinearLayout.LayoutParams(PelraraApplication.getScreenWidth(context)
                    - PelraraApplication.dpToPx(52), (int) (PelraraApplication.getImageHeightRatio()
                    * (PelraraApplication.getScreenWidth(context) - PelraraApplication.dpToPx(52)))));

            // The frame set just above is screen width minus 52 dp wide and getImageHeightRatio
            // times that width tall; for example, a 1080 px screen at density 3 gives 1080 - 156 =
            // 924 px wide, and a ratio of 0.5 would give 462 px tall. It is hidden when imgUrl is
            // null or empty.
            if (item.getImgUrl() == null || item.getImgUrl().equalsIgnoreCase(""))
            {
                // 隐藏图片框
                holder.imageFrame.setVisibility(View.GONE);
            }
            else
            {
                // 显示图片框
                holder.imageFrame.setVisibility(View.VISIBLE);
                // imgUrl holds comma-separated addresses; "a.jpg,b.jpg" gives two pages and two
                // dots, and trailing empty entries are dropped by split.
                String[] imageUrls = item.getImgUrl().split(",");
                List<View> views = new ArrayList<View>();

                // 清除标记
                holder.tipsBox.removeAllViews();
                if (imageUrls != null)
                {
                    // For each address this loop expands it, inflates one page view and adds one
                    // indicator dot, so views, dots and imageUrls share the same index.
                    for (int i = 0; i < imageUrls.length; i++)
                    {
                        // 增加地址
                        if (!imageUrls[i].startsWith("http://") && !imageUrls[i].startsWith("https://"))
                        {
                            imageUrls[i] = AppConfig.getServerUrl() + imageUrls[i];
                        }
                        View view = LayoutInflater.from(context).inflate(R.layout.image_layout, null);
                        views.add(view);

                        // 增加指示点
                        ImageView imageView = new ImageView(context);
                        // The dot is 10 by 10 raw pixels, not dp.
                        imageView.setLayoutParams(new LinearLayout.LayoutParams(10, 10));
                        // Page 0 is shown first, so only the first dot starts highlighted.
                        if (i == 0)
                        {
                            imageView.setBackgroundResource(R.drawable.hintimage_hover);
                        }
                        else
                        {
                            imageView.setBackgroundResource(R.drawable.hintimage_normal);
                        }

                        LinearLayout.LayoutParams tempParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        tempParams.leftMargin = 10;
                        tempParams.rightMargin = 10;
                        // tipsBox was emptied before the loop, so on a recycled row the dot count
                        // equals this item's image count rather than adding to the previous one.
                        holder.tipsBox.addView(imageView, tempParams);
                    }

                    // A single image needs no position indicator, so the dots are hidden unless
                    // there are two or more images.
                    if (imageUrls.length < 2)
                    {
                        holder.tipsBox.setVisibility(View.GONE);
                    }
                    else
                    {
                        holder.tipsBox.setVisibility(View.VISIBLE);
                    }
                }

                // Up to three pages on each side of the current one stay attached, which covers
                // every page of a message with up to seven images.
                holder.viewPager.setOffscreenPageLimit(3);
                // A new adapter is installed on every bind, replacing whatever pages a recycled
                // row was showing.
                ImagePagerAdapter pagerAdapter = new ImagePagerAdapter(context, imageUrls, views);
                // 增加适配器
                holder.viewPager.setAdapter(pagerAdapter);

                // 增加监听器
                holder.viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
                {
                    @Override
                    public void onPageScrolled(int arg0, float arg1, int arg2)
                    {
                    }

                    @Override
                    public void onPageSelected(int position)
                    {
                        // Highlights the dot whose index equals the new page and resets all
                        // others; this relies on dots having been added in the same order as the
                        // pages.
                        for (int i = 0; i < holder.tipsBox.getChildCount(); i++)
                        {
                            if (i == position)
                            {
                                holder.tipsBox.getChildAt(i).setBackgroundResource(R.drawable.hintimage_hover);
                            }
                            else
                            {
                                holder.tipsBox.getChildAt(i).setBackgroundResource(R.drawable.hintimage_normal);
                            }
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int statu)
                    {
                    }
                });
            }

            // Type 25 carries an AppParkingSpaceManualPublishMsg as JSON in msgObject; its
            // rentable spaces are laid out two per row in parkingSpaceBox.
            if (item.getMsgType() == 25)
            {
                AppParkingSpaceManualPublishMsg parkingMsg = JsonParser2.fromJson(item.getMsgObject(),
                        AppParkingSpaceManualPublishMsg.class);

                if (parkingMsg != null && parkingMsg.getRentableList() != null
                        && parkingMsg.getRentableList().size() > 0)
                {
                    holder.parkingSpaceBox.setVisibility(View.VISIBLE);
                    holder.parkingSpaceBox.removeAllViews();
                    // Rows needed is the space count divided by two, rounded up: 5 spaces give 5/2
                    // + 1 = 3 rows, 4 spaces give 2.
                    int row = 0;
                    if (parkingMsg.getRentableList().size() % 2 > 0)
                    {
                        row = parkingMsg.getRentableList().size() / 2 + 1;
                    }
                    else
                    {
                        row = parkingMsg.getRentableList().size() / 2;
                    }

                    // selectID walks the rentable list across rows, advancing once for the left
                    // cell and once more when a right cell is filled.
                    int selectID = 0;
                    for (int i = 0; i < row; i++)
                    {
                        View selectItem = LayoutInflater.from(context).inflate(R.layout.parking_space_select_item,
                                null);
                        LinearLayout spaceItem1 = (LinearLayout) selectItem.findViewById(R.id.ll_space1);
                        LinearLayout spaceItem2 = (LinearLayout) selectItem.findViewById(R.id.ll_space2);
                        TextView spaceCode1 = (TextView) selectItem.findViewById(R.id.tv_space_code1);
                        TextView spaceCode2 = (TextView) selectItem.findViewById(R.id.tv_space_code2);
                        // The tapped cell carries its space object as the tag, and code 1 is
                        // reported with that cell as the view.
                        spaceItem1.setTag(parkingMsg.getRentableList().get(selectID));
                        spaceItem1.setOnClickListener(new View.OnClickListener()
                        {

                            @Override
                            public void onClick(View arg0)
                            {
                                if (userClickListener != null)
                                {
                                    userClickListener.onUserClick(arg0, 1);
                                }

                            }
                        });
                        spaceCode1.setText(parkingMsg.getRentableList().get(selectID).getParkingSpaceCode());
                        selectID += 1;
                        // Fills the right cell only while spaces remain; with 5 spaces, the third
                        // row has a left cell only.
                        if (selectID < parkingMsg.getRentableList().size())
                        {
                            spaceItem2.setVisibility(View.VISIBLE);
                            spaceItem2.setTag(parkingMsg.getRentableList().get(selectID));
                            spaceItem2.setOnClickListener(new View.OnClickListener()
                            {

                                @Override
                                public void onClick(View arg0)
                                {
                                    if (userClickListener != null)
                                    {
                                        userClickListener.onUserClick(arg0, 1);
                                    }
                                }
                            });
                            spaceCode2.setText(parkingMsg.getRentableList().get(selectID).getParkingSpaceCode());
                            selectID += 1;
                        }
                        else
                        {
                            // Hides the empty right cell on the last row of an odd count.
                            spaceItem2.setVisibility(View.GONE);
                        }
                        holder.parkingSpaceBox.addView(selectItem);
                    }
                }
                else
                {
                    // Hidden when parsing fails or the list is null or empty, so a recycled row
                    // does not keep old spaces visible.
                    holder.parkingSpaceBox.setVisibility(View.GONE);
                }
            }
            else
            {
                holder.parkingSpaceBox.setVisibility(View.GONE);
            }

            // Type 5 starts with the lock box hidden and the lock icon set. The box is shown only
            // for a user car whose plate matches the message plate, ignoring case, and whose
            // parkID is positive and equal to the message's, with messageSourceType 0 and type 1.
            if (item.getMsgType() == 5)
            {
                holder.lockFunBox.setVisibility(View.GONE);
                holder.lockCarIcon.setImageResource(R.drawable.lock_car);
                CarMsg carMsg = JsonParser2.fromJson(item.getMsgObject(), CarMsg.class);
                // The user returned here is dereferenced directly, so a current user must exist
                // whenever a type-5 version-1 row is bound.
                List<AppCar> cars = UserConfig.getUser().getCars();
                if (carMsg != null && carMsg.getPlate() != null && cars != null && cars.size() > 0)
                {
                    for (int i = 0; i < cars.size(); i++)
                    {
                        if (carMsg.getPlate().equalsIgnoreCase(cars.get(i).getPlateNo()))
                        {
                            // A plate match alone is not enough: the car must also be in a park
                            // (parkID > 0) that matches the message, and the message must have
                            // source type 0 and type 1.
                            if (cars.get(i).getParkID() > 0 && carMsg.getParkID() == cars.get(i).getParkID()
                                    && carMsg.getMessageSourceType() == 0 && carMsg.getType() == 1)
                            {
                                holder.lockFunBox.setVisibility(View.VISIBLE);
                                // The parsed CarMsg travels as the tag, so the listener receiving
                                // code 3 can read which car and park the action concerns.
                                holder.lockCarInfo.setTag(carMsg);
                                holder.lockCarInfo.setOnClickListener(new View.OnClickListener()
                                {
                                    @Override
                                    public void onClick(View v)
                                    {
                                        if (userClickListener != null)
                                        {
                                            userClickListener.onUserClick(v, 3);
                                        }
                                    }
                                });
                                // Stops at the first car meeting every condition, so only one
                                // listener is attached.
                                break;
                            }
                        }
                    }
                }
            }
            
            // For type 44, the same box is always shown, with the visitor icon and the parsed
            // CheckVisitorMsg as the tag. A click reports code 16. Any other type but 5 (its lock
            // action above) hides the box.
            if (item.getMsgType() == 44)
            {
                holder.lockFunBox.setVisibility(View.GONE);
                holder.lockCarIcon.setImageResource(R.drawable.nav_visitor);
                CheckVisitorMsg visitortMsg = JsonParser2.fromJson(item.getMsgObject(), CheckVisitorMsg.class);
                holder.lockFunBox.setVisibility(View.VISIBLE);
                holder.lockCarInfo.setTag(visitortMsg);
                holder.lockCarInfo.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if (userClickListener != null)
                        {
                            userClickListener.onUserClick(v, 16);
                        }
                    }
                });
            }
            else if (item.getMsgType() != 5)
            {
                holder.lockFunBox.setVisibility(View.GONE);
            }

            // One clickable row is inflated per detail entry, titled from it and tagged with it,
            // reporting code 14. The container is emptied first so a recycled row does not keep
            // another message's links.
            if (item.getMsgDetails() != null && item.getMsgDetails().size() > 0)
            {
                holder.urlsContainer.setVisibility(View.VISIBLE);
                holder.urlsContainer.removeAllViews();
                for (int i = 0; i < item.getMsgDetails().size(); i++)
                {
                    View urlItem = LayoutInflater.from(context).inflate(R.layout.msg_url_detail_item, null);
                    TextView urlTitle = (TextView) urlItem.findViewById(R.id.tv_msg_url_fun);
                    urlTitle.setText(item.getMsgDetails().get(i).getTitle());
                    urlItem.setTag(item.getMsgDetails().get(i));
                    urlItem.setOnClickListener(new View.OnClickListener()
                    {

                        @Override
                        public void onClick(View v)
                        {
                            if (userClickListener != null)
                            {
                                userClickListener.onUserClick(v, 14);
                            }
                        }
                    });
                    holder.urlsContainer.addView(urlItem);
                }
            }
            else
            {
                // Hidden when the item has no details.
                holder.urlsContainer.setVisibility(View.GONE);
            }

        }
        else if (item.getMsgStyle() == 1)
        {// 图片
            // 显示消息框
            layoutPic.setVisibility(View.VISIBLE);
            // Single-picture layout (msgStyle 1). The image is shown for type 2 and for type 5
            // when the car state qualifies.
            PicMsgViewHolder holder = new PicMsgViewHolder();
            // 按钮
            holder.buttonView = (TextView) convertView.findViewById(R.id.tv_button);
            // 标题
            holder.titleView = (TextView) convertView.findViewById(R.id.msg_with_pic_item_title);
            // 图片
            holder.imageView = (ImageView) convertView.findViewById(R.id.msg_with_pic_item_image);
            // 内容
            holder.contentView = (TextView) convertView.findViewById(R.id.msg_with_pic_item_content);
            // 详情框
            holder.detailBox = (LinearLayout) convertView.findViewById(R.id.ll_msg_detail);

            // 设置标题与内容
            holder.titleView.setText(item.getMsgTitle());
            holder.contentView.setText(item.getMsgContent());

            // 把Button设置为隐藏
            holder.detailBox.setVisibility(View.GONE);
            // The detail box and button start hidden on every bind; only a type-2 item with a
            // non-empty detail URL shows the detail box again below.
            holder.buttonView.setVisibility(View.GONE);
            // Type 2 parses a ParkMsg and always shows the image view, at the same screen-derived
            // size as the version-1 frame.
            if (item.getMsgType() == 2)
            {
                holder.imageView.setVisibility(View.VISIBLE);
                // 增加高度控制
                holder.imageView.setLayoutParams(new LinearLayout.LayoutParams(PelraraApplication.getScreenWidth(context)
                        - PelraraApplication.dpToPx(52), (int) (PelraraApplication.getImageHeightRatio()
                        * (PelraraApplication.getScreenWidth(context) - PelraraApplication.dpToPx(52)))));
                ParkMsg parkMsg = JsonParser2.fromJson(item.getMsgObject(), ParkMsg.class);
                if (parkMsg != null && parkMsg.getImgUrl() != null && !"".equals(parkMsg.getImgUrl()))
                {
                    if(parkMsg.getImgUrl().startsWith("http://") || parkMsg.getImgUrl().startsWith("https://"))
                    {
                        //以http://或者https://都特殊处理
                        String temp = parkMsg.getImgUrl().substring("http://".length());
                        temp = temp.substring(temp.indexOf("/"));
                        ImageLoader.getInstance().loadImage(holder.imageView,R.drawable.park_img_default,parkMsg.getImgUrl(),PelraraApplication.getImageCacheDir()+temp);
                    }
                    else
                    {
                        // A relative path is turned into a download address by getFullImageUrl and
                        // cached under the cache dir with the raw path appended.
                        ImageLoader.getInstance().loadImage(holder.imageView, R.drawable.park_img_default,
                                PelraraApplication.getFullImageUrl(parkMsg.getImgUrl()), PelraraApplication.getImageCacheDir() + parkMsg.getImgUrl());
                    }
                }
                else
                {
                    // A missing ParkMsg or empty image URL falls back to the default park image.
                    holder.imageView.setImageResource(R.drawable.park_img_default);
                }

                // Only the detail box's visibility depends on the detail URL; no listener is
                // attached to it here.
                if (parkMsg != null)
                {
                    if (parkMsg.getDetailUrl() != null && !"".equals(parkMsg.getDetailUrl()))
                    {
                        holder.detailBox.setVisibility(View.VISIBLE);
                    }
                }

            }
            else if (item.getMsgType() == 5)
            {

                // The car image is wanted when getBit of carState at index 1 or index 2 equals 1;
                // a failed parse counts as not wanted.
                CarMsg ss = JsonParser2.fromJson(item.getMsgObject(), CarMsg.class);
                if (ss != null && ((BitUtils.getBit(ss.getCarState(), 1) == 1) || (BitUtils.getBit(ss.getCarState(), 2) == 1)))
                {
                    carImageVisible = true;
                }
                else
                {
                    carImageVisible = false;
                }

                if (carImageVisible)
                {
                    holder.imageView.setVisibility(View.VISIBLE);
                    // 设置高度
                    holder.imageView.setLayoutParams(new LinearLayout.LayoutParams(PelraraApplication.getScreenWidth(context)
                            - PelraraApplication.dpToPx(52), (int) (PelraraApplication.getImageHeightRatio()
                            * (PelraraApplication.getScreenWidth(context) - PelraraApplication.dpToPx(52)))));

                    // ss is non-null here because carImageVisible was only set true for a parsed
                    // message. The cache file is named by park and record, for example parkID 12
                    // and recordID 345 give getImageCacheDir() + "/carmsg/12/345.jpg".
                    if (item.getImgUrl() != null && !"".equals(item.getImgUrl()))
                    {
                        ImageLoader.getInstance().loadImage(
                                holder.imageView,
                                R.drawable.img_no,
                                item.getImgUrl(),
                                PelraraApplication.getImageCacheDir() + "/carmsg/" + ss.getParkID() + "/"
                                        + ss.getRecordID() + ".jpg");
                    }
                    else
                    {
                        // Without an image URL the placeholder is shown, while the view stays
                        // visible at full size.
                        holder.imageView.setImageResource(R.drawable.img_no);
                    }
                }
                else
                {
                    // The image view is removed from layout when neither car-state index is set.
                    holder.imageView.setVisibility(View.GONE);
                }
            }
        }

        else if (item.getMsgStyle() == 3)
        {// 多图
            // 显示消息框
            layoutPics.setVisibility(View.VISIBLE);
            // Multi-picture layout (msgStyle 3). The images come from a PatrolProblemMsg parsed
            // out of msgObject, and the pager is set up as in the version-1 branch.
            final PicsMsgViewHolder holder = new PicsMsgViewHolder();

            // 标题
            holder.titleView = (TextView) convertView.findViewById(R.id.msg_with_pics_item_title);

            // 内容
            holder.contentView = (TextView) convertView.findViewById(R.id.msg_with_pics_item_content);

            // 详情框
            holder.picsDetailBox = (LinearLayout) convertView.findViewById(R.id.ll_msg_pics_detail);

            // 图片框
            holder.imageFrame = (FrameLayout) convertView.findViewById(R.id.fl_msg_imsg);

            // 设置图片框的长度与宽度
            holder.imageFrame.setLayoutParams(new LinearLayout.LayoutParams(PelraraApplication.getScreenWidth(context)
                    - PelraraApplication.dpToPx(52), (int) (PelraraApplication.getImageHeightRatio()
                    * (PelraraApplication.getScreenWidth(context) - PelraraApplication.dpToPx(52)))));

            // 图片ViewPager
            holder.viewPager = (ViewPager) convertView.findViewById(R.id.vp_pics);

            // 图片提示框
            holder.tipsBox = (LinearLayout) convertView.findViewById(R.id.ll_tipsBox);

            // 设置标题与内容
            holder.titleView.setText(item.getMsgTitle());
            holder.contentView.setText(item.getMsgContent());

            // 多图
            PatrolProblemMsg tempPPMsg = JsonParser2.fromJson(item.getMsgObject(), PatrolProblemMsg.class);
            // The frame is hidden when parsing fails or imageURLs is null or empty, so no pager or
            // dots are built.
            if (tempPPMsg == null || tempPPMsg.getImageURLs() == null || tempPPMsg.getImageURLs().equalsIgnoreCase(""))
            {
                // 隐藏图片框
                holder.imageFrame.setVisibility(View.GONE);
            }
            else
            {
                // 显示图片框
                holder.imageFrame.setVisibility(View.VISIBLE);
                // Comma-separated as in the version-1 branch: one page and one dot per address.
                String[] imageUrls = tempPPMsg.getImageURLs().split(",");
                List<View> views = new ArrayList<View>();

                // 清除标记
                holder.tipsBox.removeAllViews();
                if (imageUrls != null)
                {
                    for (int i = 0; i < imageUrls.length; i++)
                    {
                        // 增加地址
                        if (!imageUrls[i].startsWith("http://") && !imageUrls[i].startsWith("https://"))
                        {
                            // Relative paths get the server URL prefix; absolute ones stay
                            // unchanged.
                            imageUrls[i] = AppConfig.getServerUrl() + imageUrls[i];
                        }
                        View view = LayoutInflater.from(context).inflate(R.layout.image_layout, null);
                        views.add(view);

                        // 增加指示点
                        ImageView imageView = new ImageView(context);
                        imageView.setLayoutParams(new LinearLayout.LayoutParams(10, 10));
                        if (i == 0)
                        {
                            imageView.setBackgroundResource(R.drawable.hintimage_hover);
                        }
                        else
                        {
                            imageView.setBackgroundResource(R.drawable.hintimage_normal);
                        }

                        LinearLayout.LayoutParams tempParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        tempParams.leftMargin = 10;
                        tempParams.rightMargin = 10;
                        // Dots are added in page order after tipsBox was cleared, keeping dot i
                        // aligned with page i.
                        holder.tipsBox.addView(imageView, tempParams);
                    }

                    // One image shows no dots; two or more show them.
                    if (imageUrls.length < 2)
                    {
                        holder.tipsBox.setVisibility(View.GONE);
                    }
                    else
                    {
                        holder.tipsBox.setVisibility(View.VISIBLE);
                    }
                }

                holder.viewPager.setOffscreenPageLimit(3);
                // A new adapter per bind replaces the pages of whatever message the recycled row
                // showed before.
                ImagePagerAdapter pagerAdapter = new ImagePagerAdapter(context, imageUrls, views);
                // 增加适配器
                holder.viewPager.setAdapter(pagerAdapter);

                // 增加监听器
                holder.viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
                {
                    @Override
                    public void onPageScrolled(int arg0, float arg1, int arg2)
                    {
                    }

                    @Override
                    public void onPageSelected(int position)
                    {
                        // Highlights only the dot at the selected page index.
                        for (int i = 0; i < holder.tipsBox.getChildCount(); i++)
                        {
                            if (i == position)
                            {
                                holder.tipsBox.getChildAt(i).setBackgroundResource(R.drawable.hintimage_hover);
                            }
                            else
                            {
                                holder.tipsBox.getChildAt(i).setBackgroundResource(R.drawable.hintimage_normal);
                            }
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int statu)
                    {
                    }
                });
            }
        }
        else if(item.getMsgType() == 25)
        {
            // Reached only when version is not 1 and msgStyle is neither 1 nor 3; a type-25
            // message then lists its spaces in the text layout's detail container.
            layoutNoPic.setVisibility(View.VISIBLE);
            TextMsgViewHolder holder = new TextMsgViewHolder();
            // 标题
            holder.titleView = (TextView) convertView.findViewById(R.id.msg_without_pic_item_title);
            // 内容
            holder.contentView = (TextView) convertView.findViewById(R.id.msg_without_pic_item_content);

            holder.detailContainer = (LinearLayout) convertView.findViewById(R.id.ll_msg_without_detail);

            // 车位相关
            AppParkingSpaceManualPublishMsg parkingMsg = JsonParser2.fromJson(item.getMsgObject(), AppParkingSpaceManualPublishMsg.class);
            if(parkingMsg != null && parkingMsg.getRentableList() != null && parkingMsg.getRentableList().size() > 0)
            {
                holder.detailContainer.setVisibility(View.VISIBLE);
                holder.detailContainer.removeAllViews();
                // Same ceil(count / 2) row count as the version-1 branch: for example, 3 spaces
                // give 2 rows.
                int row = 0;
                if(parkingMsg.getRentableList().size()%2 > 0)
                {
                    row = parkingMsg.getRentableList().size()/2 + 1;
                }
                else
                {
                    row = parkingMsg.getRentableList().size()/2;
                }
                
                // Shared index across rows; each row consumes one or two spaces.
                int selectID = 0;
                for(int i=0;i<row;i++)
                {
                    View selectItem = LayoutInflater.from(context).inflate(R.layout.parking_space_select_item, null);
                    LinearLayout spaceItem1 = (LinearLayout)selectItem.findViewById(R.id.ll_space1);
                    LinearLayout spaceItem2 = (LinearLayout)selectItem.findViewById(R.id.ll_space2);
                    TextView spaceCode1  = (TextView)selectItem.findViewById(R.id.tv_space_code1);
                    TextView spaceCode2  = (TextView)selectItem.findViewById(R.id.tv_space_code2);
                    // The left cell is always filled, because a row exists only while at least one
                    // space remains.
                    spaceItem1.setTag(parkingMsg.getRentableList().get(selectID));
                    spaceItem1.setOnClickListener(new View.OnClickListener()
                    {
                        
                        @Override
                        public void onClick(View arg0)
                        {
                            if(userClickListener != null)
                            {
                                userClickListener.onUserClick(arg0, 1);
                            }
                            
                        }
                    });
                    spaceCode1.setText(parkingMsg.getRentableList().get(selectID).getParkingSpaceCode());
                    selectID += 1;
                    // The right cell is filled only if a further space exists, otherwise it is
                    // hidden.
                    if(selectID < parkingMsg.getRentableList().size())
                    {
                        spaceItem2.setVisibility(View.VISIBLE);
                        spaceItem2.setTag(parkingMsg.getRentableList().get(selectID));
                        spaceItem2.setOnClickListener(new View.OnClickListener()
                        {
                            
                            @Override
                            public void onClick(View arg0)
                            {
                                if(userClickListener != null)
                                {
                                    userClickListener.onUserClick(arg0, 1);
                                }  
                            }
                        });
                        spaceCode2.setText(parkingMsg.getRentableList().get(selectID).getParkingSpaceCode());
                        selectID += 1;
                    }
                    else
                    {
                        spaceItem2.setVisibility(View.GONE);
                    }
                    holder.detailContainer.addView(selectItem);
                }
            }
            else
            {
                // Hides the container so a recycled row shows no stale spaces.
                holder.detailContainer.setVisibility(View.GONE);
            }
            
            // 设置标题与内容
            holder.titleView.setText(item.getMsgTitle());
            holder.contentView.setText(item.getMsgContent());
        }
        else
        {// 其他
            // 显示消息框
            layoutOther.setVisibility(View.VISIBLE);
            // Generic text layout for every remaining style and type. The button box is hidden by
            // default and shown only by the type-5 lock case below.
            TextMsgViewHolder holder = new TextMsgViewHolder();
            // 标题
            holder.titleView = (TextView) convertView.findViewById(R.id.msg_other_info_title);

            // 内容
            holder.contentView = (TextView) convertView.findViewById(R.id.msg_other_info_content);

            // 离停详细Box
            holder.detailContainer = (LinearLayout) convertView.findViewById(R.id.ll_msg_ohter);

            // 功能文字
            holder.funView = (TextView) convertView.findViewById(R.id.tv_msg_other);

            // 功能按钮
            holder.buttonBox = (LinearLayout) convertView.findViewById(R.id.ll_button_other_info);

            // 默认隐藏
            holder.buttonBox.setVisibility(View.GONE);

            // 设置标题与内容
            holder.titleView.setText(item.getMsgTitle());
            holder.contentView.setText(item.getMsgContent());

            // Type 2 shows the detail container only when the parsed ParkMsg has a non-empty
            // detail URL.
            if (item.getMsgType() == 2)
            {// 离停
                ParkMsg parkMsg = JsonParser2.fromJson(item.getMsgObject(), ParkMsg.class);
                if (parkMsg != null && parkMsg.getDetailUrl() != null && !"".equals(parkMsg.getDetailUrl()))
                {
                    holder.detailContainer.setVisibility(View.VISIBLE);
                    // Undoes what a recycled complaint row (38, 39) set: its text and listener.
                    holder.funView.setText("查看详情");
                    holder.detailContainer.setOnClickListener(null);
                    holder.detailContainer.setClickable(false);
                }
                else
                {
                    holder.detailContainer.setVisibility(View.GONE);
                }
            }
            else if (item.getMsgType() == 38
                    || item.getMsgType() == 39)
            {

                // Types 38 and 39 show the container with complaint text and the parsed CarMsg as
                // its tag; a click reports code 13.
                CarMsg msg = JsonParser2.fromJson(item.getMsgObject(), CarMsg.class);
                if (msg != null)
                {
                    holder.detailContainer.setVisibility(View.VISIBLE);
                    holder.funView.setText("点击投诉");
                    holder.detailContainer.setTag(msg);
                    holder.detailContainer.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            if (userClickListener != null)
                            {
                                userClickListener.onUserClick(v, 13);
                            }
                        }
                    });
                }
            }
            else if (item.getMsgType() == 5)
            {
                // Type 5 hides the detail container and uses buttonBox for the lock action under
                // the same plate, park and type conditions as the version-1 branch, reporting code
                // 3.
                holder.detailContainer.setVisibility(View.GONE);
                holder.buttonBox.setVisibility(View.GONE);
                CarMsg carMsg = JsonParser2.fromJson(item.getMsgObject(), CarMsg.class);
                // Dereferenced directly, so a current user must exist when this branch runs.
                List<AppCar> cars = UserConfig.getUser().getCars();
                if (carMsg != null && carMsg.getPlate() != null && cars != null && cars.size() > 0)
                {
                    for (int i = 0; i < cars.size(); i++)
                    {
                        if (carMsg.getPlate().equalsIgnoreCase(cars.get(i).getPlateNo()))
                        {
                            if (cars.get(i).getParkID() > 0 && carMsg.getParkID() == cars.get(i).getParkID() && carMsg.getMessageSourceType()==0 && carMsg.getType ()== 1)
                            {
                                // 满足条件，显示出锁车功能
                                holder.buttonBox.setVisibility(View.VISIBLE);
                                holder.buttonBox.setTag(carMsg);
                                holder.buttonBox.setOnClickListener(new View.OnClickListener()
                                {
                                    @Override
                                    public void onClick(View v)
                                    {
                                        if (userClickListener != null)
                                        {
                                            userClickListener.onUserClick(v, 3);
                                        }
                                    }
                                });

                                // Only the first qualifying car is used.
                                break;
                            }
                        }

                    }
                }
            }
            else
            {
                // Any other type shows no detail container.
                holder.detailContainer.setVisibility(View.GONE);
            }

        }

        // The item and its position are stored on the row so that a listener receiving the row
        // view can read them; both click handlers below read the position tag.
        convertView.setTag(R.string.secondparm, item);
        convertView.setTag(R.id.tag_third, position);

        // In delete mode a long press toggles this row's checkbox; the resulting
        // checkChangeListener call stores the new state. Otherwise code 20 is reported.
        convertView.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View v)
            {
                if (showDeleteFlag)
                {
                    // The position comes from the row's tag, which is refreshed on every bind, so
                    // it matches the item currently shown on a recycled row.
                    int position = (Integer) v.getTag(R.id.tag_third);
                    CheckBox cb = (CheckBox) v.findViewById(R.id.cb_msg_select);
                    // Setting the opposite of the stored state always changes the box, so
                    // checkChangeListener runs and updates selectResult.
                    cb.setChecked(!selectResult[position]);
                }
                else
                {
                    if (userClickListener != null)
                    {
                        userClickListener.onUserClick(v, 20);
                    }
                }
                // Returning true consumes the long press, so the click handler below does not
                // also run when the finger is lifted.
                return true;
            }
        });
        // A short tap behaves like the long press in delete mode; outside it the tap reports code
        // 21.
        convertView.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                if (showDeleteFlag)
                {
                    int position = (Integer) v.getTag(R.id.tag_third);
                    CheckBox cb = (CheckBox) v.findViewById(R.id.cb_msg_select);
                    cb.setChecked(!selectResult[position]);
                }
                else
                {
                    if (userClickListener != null)
                    {
                        userClickListener.onUserClick(v, 21);
                    }
                }

            }
        });

        // Returns the recycled or newly inflated row, now fully rebound for this position.
        retView = convertView;
        return retView;
    }

    /**
     * Pages through one message's images. Page i shows views.get(i), whose image view loads
     * imageUrls[i]; both arrays come from getView already index-aligned.
     */
    class ImagePagerAdapter extends PagerAdapter
    {
        private String[] imageUrls;

        private List<View> views;

        private Context context;

        public ImagePagerAdapter(Context context, String[] imageUrls, List<View> views)
        {
            this.context = context;
            this.imageUrls = imageUrls;
            this.views = views;
        }

        @Override
        public int getCount()
        {
            // One page per address; null gives zero pages.
            return imageUrls == null ? 0 : imageUrls.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            // instantiateItem returns the page view itself as the key, so identity comparison is
            // enough.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            // Only detaches the view; it stays in views, so returning to that page re-adds the
            // same view and loads its image again.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            View view = null;
            if (imageUrls == null || imageUrls[position] == null)
            {
                return view;
            }

            // The view is taken from the pre-inflated list instead of being inflated here, so each
            // page index always reuses its own view.
            view = views.get(position);
            ImageView imageView = (ImageView) view.findViewById(R.id.iv_pic);
            // 取得图片地址
            if (imageUrls[position] != null && !"".equals(imageUrls[position]))
            {
                // The cache file name is the text after the last slash, for example
                // ".../p/abc.jpg" gives "abc.jpg" stored at getImageCacheDir() +
                // "/patrolproblemmsg/abc.jpg". The generated temp name applies only when the
                // address has no slash.
                String picName = "temp" + new Random(10).nextInt() + ".jpg";
                int tempID = imageUrls[position].lastIndexOf("/");
                if (!(tempID == -1))
                {
                    picName = imageUrls[position].substring(tempID + 1);
                }
                ImageLoader.getInstance().loadImage(imageView, R.drawable.img_no, imageUrls[position],
                        PelraraApplication.getImageCacheDir() + "/patrolproblemmsg/" + picName);
            }
            else
            {
                // An empty address shows the no-image placeholder.
                imageView.setImageResource(R.drawable.img_no);
            }

            // The view is attached before being returned, as PagerAdapter requires of
            // instantiateItem.
            container.addView(view, 0);

            return view;
        }
    }

    /**
     * 全内容消息视图持有者
     * 
     */
    static class AllItemViewHolder
    {
        /**
         * 标题
         */
        TextView titleView;

        /**
         * 内容
         */
        TextView contentView;

        /**
         * 图片框
         */
        FrameLayout imageFrame;

        /**
         * 图片ViewPager
         */
        ViewPager viewPager;

        /**
         * 图片提示框
         */
        LinearLayout tipsBox;

        /**
         * 车位选择汇总
         */
        LinearLayout parkingSpaceBox;

        /**
         * 锁车Box
         */
        LinearLayout lockFunBox;

        /**
         * 车辆信息Box
         */
        LinearLayout lockCarInfo;

        /**
         * 锁车icon
         */
        ImageView lockCarIcon;

        /**
         * 其它功能Box
         */
        LinearLayout otherFunBox;

        /**
         * 其它功能标题
         */
        TextView funTextView;

        /**
         * 详情URL
         */
        LinearLayout urlsContainer;
    }

    /**
     * 文本消息视图持有者
     * 
     */
    static class TextMsgViewHolder
    {
        /**
         * 标题
         */
        TextView titleView;

        /**
         * 内容
         */
        TextView contentView;

        /**
         * 子标题
         */
        TextView subtitleView;

        /**
         * 详情DIV
         */
        LinearLayout detailContainer;

        /**
         * 选择Box
         */
        RadioButton selectRadio;

        /**
         * 功能View
         */
        TextView funView;

        /**
         * 无用，占位
         */
        TextView extraView;

        /**
         * 按钮
         */
        LinearLayout buttonBox;
    }

    /**
     * 多图消息视图持有者
     * 
     */
    static class PicsMsgViewHolder
    {
        /**
         * 标题
         */
        TextView titleView;

        /**
         * 图片框
         */
        FrameLayout imageFrame;

        /**
         * 图片ViewPager
         */
        ViewPager viewPager;

        /**
         * 图片提示框
         */
        LinearLayout tipsBox;

        /**
         * 内容
         */
        TextView contentView;

        /**
         * 无用，占位
         */
        TextView extraView;

        /**
         * 详情框
         */
        LinearLayout picsDetailBox;

        /**
         * 无用，占位
         */
        RadioButton selectRadio;

    }

    /**
     * 文本图片信息视图持有者
     * 
     */
    static class PicMsgViewHolder
    {
        /**
         * 标题
         */
        TextView titleView;

        /**
         * 图片
         */
        ImageView imageView;

        /**
         * 内容
         */
        TextView contentView;

        /**
         * 无用，占位
         */
        TextView extraView;

        /**
         * 详情DIV
         */
        LinearLayout detailBox;

        RadioButton selectRadio;

        /**
         * 按钮
         */
        TextView buttonView;
    }

    /**
     * One listener is shared by every row's checkbox; it tells rows apart only by the position tag
     * that getView sets before calling setChecked.
     */
    private CompoundButton.OnCheckedChangeListener checkChangeListener = new CompoundButton.OnCheckedChangeListener()
    {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
        {
            int index = (Integer) buttonView.getTag();
            // A negative tag is ignored, so no entry is written and nothing is reported.
            if (index >= 0)
            {
                // Stores the state, then refreshes so getView rebinds visible rows from the array,
                // and finally reports code 2 with the checkbox as the view.
                selectResult[index] = isChecked;
                notifyDataSetChanged();

                if (userClickListener != null)
                {
                    userClickListener.onUserClick(buttonView, 2);
                }
            }
        }
    };

}
