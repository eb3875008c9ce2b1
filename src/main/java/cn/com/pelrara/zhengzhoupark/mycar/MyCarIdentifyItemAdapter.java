/*
 * Binds a list of parks, one row per park, and each row lists the park's application types with
 * their review state. A row view is inflated once and then reused through a holder stored as a
 * keyed tag. On every bind the row's inner container is cleared, and one child view is inflated
 * for each application type. Children in the unverified or rejected state get the shared click
 * listener, which passes the tapped child to the registered OnUserClickListener with code 5. Each
 * child carries the type, car number, park id and park name as keyed tags for that handler.
 */
package cn.com.pelrara.zhengzhoupark.mycar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.AppMyCarParkInfo;
import cn.com.pelrara.zhengzhoupark.bo.AppNewAuthType;
import cn.com.pelrara.zhengzhoupark.park.OnUserClickListener;

import java.util.List;

/**
 * 我的爱车适配器
 * 
 */
public class MyCarIdentifyItemAdapter extends BaseAdapter {
    
    private OnUserClickListener onUserClickListener; 
	private Context context;
	private LinearLayout[] authLayouts;
	private List<AppMyCarParkInfo> parkInfos;
	private ImageView[] iconViews;
	private TextView[] nameViews;
	private String carNo;
	private int flag;
	private int authCount = 0;/** 申请类型个数 */
	private LayoutInflater inflater = null;/** 布局加载器 */
	private List<AppNewAuthType> authList;/** 申请类型集合 */
	private AppNewAuthType currentAuth;/** 当前申请类型 */
	

	
	/**
	 * carNo is not per park: the same value is tagged onto every application child of every row.
	 */
	public MyCarIdentifyItemAdapter(Context context,
			List<AppMyCarParkInfo> parkInfos, String carNo) {
		super();
		this.context = context;
		this.parkInfos = parkInfos;
		this.carNo = carNo;
		this.flag = flag;
		this.inflater = LayoutInflater.from(context);
	}
	
	public void setOnUserClickListener(OnUserClickListener onUserClickListener){
	    this.onUserClickListener = onUserClickListener;
	}

	private boolean hasNoData(){

		if(parkInfos == null ||parkInfos.isEmpty()){
			return true;
		}
		return false;
	}
	
	@Override
	public int getCount() {

		return hasNoData()?0:parkInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return hasNoData() ? null : parkInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 申请项点击监听器
	 */
	private View.OnClickListener itemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
		    // With no listener registered, taps on clickable children are ignored.
		    if(onUserClickListener != null){
		        onUserClickListener.onUserClick(view, 5);
		    }
		}
	};
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Without data a null view is returned; getCount reports zero in that case, so the list
		// does not ask for rows.
		if(hasNoData())convertView = null;
		
		else{
			MyCarViewHolder viewHolder;
			AppMyCarParkInfo parkInfo = parkInfos.get(position);
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.my_car_identify_item, null);
				viewHolder = new MyCarViewHolder();
				convertView.setTag(R.string.firstparm, viewHolder);
				viewHolder.parkLayout = (LinearLayout)convertView.findViewById(R.id.ll_park);
				viewHolder.parkNameView = (TextView)convertView.findViewById(R.id.tv_park);
				viewHolder.authLayout = (LinearLayout)convertView.findViewById(R.id.ll_identify);
			} else {
				viewHolder = (MyCarViewHolder) convertView.getTag(R.string.firstparm);
			}

			viewHolder.parkNameView.setText(parkInfo.getParkName());
			// authList and authCount are shared fields overwritten on each bind, so they only
			// describe the row currently being built.
			this.authList = parkInfo.getAuthList();

			if(authList!=null){
				this.authCount = authList.size();
			} else {
				this.authCount = 0;
			}
			// A reused row still holds the children of the park it showed before; clearing first
			// keeps them from piling up.
			viewHolder.authLayout.removeAllViews();
			for (int i = 0; i < authCount; i++) {
				currentAuth = authList.get(i);
				LinearLayout authView = (LinearLayout) inflater.inflate(R.layout.parkdetail_auth_item, null, true);

				TextView authNameView = (TextView) authView.findViewById(R.id.tv_authname);
				authNameView.setText(currentAuth.getAuthTypeName());
				TextView authStateView = (TextView) authView.findViewById(R.id.tv_authstate);
				
				View spView = authView.findViewById(R.id.v_auth);
				View spView2 = authView.findViewById(R.id.v_auth_end);
				// The last child shows the end separator instead of the regular divider: with
				// three types, children 0 and 1 show v_auth and child 2 shows v_auth_end.
				if (i == authCount-1) {
					spView.setVisibility(View.GONE);
					spView2.setVisibility(View.VISIBLE);
				} else {
					spView.setVisibility(View.VISIBLE);
					spView2.setVisibility(View.GONE);
				}
				authView.setTag(currentAuth);

				// Only the two type names matched here get a leading icon; any other name keeps
				// plain text from the freshly inflated layout.
				if(currentAuth.getAuthTypeName().equalsIgnoreCase("车位")){
					Drawable drawable= context.getResources().getDrawable(R.drawable.parking_icon);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					authNameView.setCompoundDrawables(drawable,null,null,null);
				} else if(currentAuth.getAuthTypeName().equalsIgnoreCase("业主")){
					Drawable drawable= context.getResources().getDrawable(R.drawable.owner_icon);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					authNameView.setCompoundDrawables(drawable,null,null,null);
				}
				// Only states -1 and 3 are clickable; states 1 and 2 are display only, and any
				// other state leaves the status text and click behaviour as inflated.
				if (currentAuth.getState() == -1) {
					authStateView.setText("未认证");
					authView.setOnClickListener(itemClickListener);
				} else if (currentAuth.getState() == 1) {
					authStateView.setText("正在审批");
				} else if (currentAuth.getState() == 2) {
					authStateView.setText("认证通过");
				} else if (currentAuth.getState() == 3) {
					authStateView.setText("认证未通过");
					authView.setOnClickListener(itemClickListener);
				}
				// The click handler reads these keyed tags from the view; the earlier untagged
				// setTag holds the same object.
				authView.setTag(R.id.tag_first, currentAuth);
				authView.setTag(R.id.tag_second, carNo);
				authView.setTag(R.id.tag_third, parkInfo.getParkID());
				authView.setTag(R.id.tag_forth, parkInfo.getParkName());
				viewHolder.authLayout.addView(authView);
			}

			
			// The row also carries its park, so code holding only the view can tell which park it
			// shows.
			convertView.setTag(R.string.secondparm, parkInfo);
			
		}
		
		return convertView;
	}

	static class MyCarViewHolder{
		LinearLayout parkLayout;
		TextView parkNameView;
		LinearLayout authLayout;
	}


}
