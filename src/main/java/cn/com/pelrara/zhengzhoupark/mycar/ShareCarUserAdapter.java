/*
 * Binds a list of car-share entries, one row each, showing the shared phone number, a user-type
 * icon and a cancel-share control. Rows are reused through a holder stored as a keyed tag. Tapping
 * the cancel control passes that view, tagged with its share entry, to the registered
 * OnUserClickListener with code 1.
 */
package cn.com.pelrara.zhengzhoupark.mycar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.AppCarShareInfo;
import cn.com.pelrara.zhengzhoupark.park.OnUserClickListener;

import java.util.List;

/**
 * 共享用户适配器
 * 
 */
public class ShareCarUserAdapter extends BaseAdapter {
	
    private OnUserClickListener onUserClickListener; 
	private Context context;
	private List<AppCarShareInfo> shareInfos;
	/**
	 * Chooses the icon for every row: 1 gives the main-user icon and any other value gives the
	 * ordinary one.
	 */
	private int userType = 1;

	
	public ShareCarUserAdapter(Context context,
			List<AppCarShareInfo> shareInfos) {
		super();
		this.context = context;
		this.shareInfos = shareInfos;
	}
	
	public void setOnUserClickListener(OnUserClickListener onUserClickListener){
	    this.onUserClickListener = onUserClickListener;
	}

	@Override
	public int getCount() {

		return hasNoData()?0:shareInfos.size();
	}
	
	private boolean hasNoData(){

		if(shareInfos == null ||shareInfos.isEmpty()){
			return true;
		}
		return false;
	}

	@Override
	public Object getItem(int position) {
		return hasNoData() ? null : shareInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 取消共享点击监听器
	 */
	private View.OnClickListener itemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// With no listener registered, a tap on cancel does nothing.
			if(onUserClickListener != null){
			    onUserClickListener.onUserClick(view, 1);
			}
		}
	};
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Without data a null view is returned; getCount is zero in that case, so no rows are
		// requested.
		if(hasNoData())convertView = null;
		
		else{
			ShareCarViewHolder viewHolder;
			AppCarShareInfo shareCarInfo = shareInfos.get(position);
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.share_user_item, null);
				viewHolder = new ShareCarViewHolder();
				convertView.setTag(R.string.firstparm, viewHolder);
				viewHolder.typeIcon = (ImageView) convertView.findViewById(R.id.img_user_type);
				viewHolder.phoneView = (TextView) convertView.findViewById(R.id.tv_phone_num);
				viewHolder.cancelView = (TextView) convertView.findViewById(R.id.tv_cancel_share);
				viewHolder.splitLine = convertView.findViewById(R.id.vsplit);
			} else {
				viewHolder = (ShareCarViewHolder) convertView.getTag(R.string.firstparm);
			}
			
			if(userType == 1){
			    viewHolder.typeIcon.setImageResource(R.drawable.icon_share_user_main);
			}
			else{
			    viewHolder.typeIcon.setImageResource(R.drawable.icon_share_user);
			}
			
			// The divider is hidden only on the last row, and it must be set both ways because
			// reused rows keep their earlier visibility.
			if(position == (shareInfos.size()-1)){
				viewHolder.splitLine.setVisibility(View.GONE);
			}
			else{
				viewHolder.splitLine.setVisibility(View.VISIBLE);
			}
			viewHolder.phoneView.setText(shareCarInfo.getShareTelNo());
			// The share entry is tagged onto the cancel view itself, since that is the view the
			// listener receives.
			viewHolder.cancelView.setTag(shareCarInfo);
			viewHolder.cancelView.setOnClickListener(itemClickListener);
			convertView.setTag(R.string.secondparm, shareCarInfo);
		}
		
		return convertView;
	}
	
	/**
	 * Affects only rows bound afterwards; rows already shown keep their icon until the list
	 * redraws.
	 */
	public void setUserType(int userType){
	    this.userType = userType;
	}

	static class ShareCarViewHolder{
		ImageView typeIcon;
		TextView phoneView;
		TextView cancelView;
		View splitLine;
	}


}
