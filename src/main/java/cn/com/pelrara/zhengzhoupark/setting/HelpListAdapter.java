/*
 * Turns help request records into list rows, reading straight from the list passed to its
 * constructor, so changes the caller makes show up after notifyDataSetChanged. Rows are recycled
 * through a holder stored as a view tag. A record's reply section is shown only when its state is
 * 1.
 */
package cn.com.pelrara.zhengzhoupark.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.pelrara.util.DateFormatType;
import cn.com.pelrara.util.DateTimeUtils;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.RequestReply;

import java.util.ArrayList;
import java.util.List;

public class HelpListAdapter extends BaseAdapter {
	private List<RequestReply> helpList=new ArrayList<RequestReply>();
	private Context context;
	public HelpListAdapter(Context context,List<RequestReply> list){
		this.context=context;
		this.helpList=list;
	}

	/**
	 * A null or empty list counts as no data, which makes getCount 0 and getItem null.
	 */
	private boolean isDataEmpty(){
		return (helpList == null || helpList.isEmpty());
	}

	@Override
	public int getCount()
	{
		if (isDataEmpty())
			return 0;
		else
			return helpList.size();
	}
	@Override
	public Object getItem(int position)
	{
		return isDataEmpty() ? null : helpList.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (isDataEmpty())
			return null;
		RequestReply helpInfo=helpList.get(position);

		ViewHolder holder;
		// A new row is inflated without a parent, and its child views are looked up once into a
		// holder kept under the firstparm tag key.
		if (convertView == null){
			convertView = LayoutInflater.from(context).inflate(
					R.layout.help_list_item, null);
			holder = new ViewHolder();
			convertView.setTag(R.string.firstparm, holder);
			holder.layoutReply = (LinearLayout) convertView
					.findViewById(R.id.ll_help_respon);
			holder.tvResponseTime = (TextView) convertView
					.findViewById(R.id.tv_help_response_time);
			holder.tvReplyContent = (TextView) convertView
					.findViewById(R.id.tv_reply_content);
			holder.tvPlate = (TextView) convertView
					.findViewById(R.id.tv_plate);
			holder.tvHelpContent = (TextView) convertView
					.findViewById(R.id.tv_help_content);
			holder.tvRequestTime = (TextView) convertView
					.findViewById(R.id.tv_help_request_time);
		}else{
			holder = (ViewHolder) convertView.getTag(R.string.firstparm);
		}

		// The reply block is hidden explicitly in the else branch because a recycled row may still
		// show a previous item's reply.
		if(helpInfo.getState()==1){
			holder.layoutReply.setVisibility(View.VISIBLE);
			holder.tvReplyContent.setText(helpInfo.getReplyContent());
			holder.tvResponseTime.setText(DateTimeUtils.formatDate(helpInfo.getReplyTime(),DateFormatType.DATA_FORMAT_YMDHMS_EN.toString()));
		}else{
			holder.layoutReply.setVisibility(View.GONE);
		}

		holder.tvHelpContent.setText(helpInfo.getContent());
		holder.tvPlate.setText(helpInfo.getPlate());
		holder.tvRequestTime.setText(DateTimeUtils.formatDate(helpInfo.getRequestTime(),DateFormatType.DATA_FORMAT_YMDHMS_EN.toString()));
		// The record itself is also attached to the row under a second tag key, separate from the
		// holder.
		convertView.setTag(R.string.secondparm, helpInfo);

		return convertView;
	}

	static class ViewHolder{
		LinearLayout layoutReply;
		TextView tvResponseTime;
		TextView tvReplyContent;
		TextView tvPlate;
		TextView tvHelpContent;
		TextView tvRequestTime;
	}
}
