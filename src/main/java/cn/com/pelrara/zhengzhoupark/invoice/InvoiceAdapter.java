/*
 * Turns a list of invoices into history rows, each showing a fixed "invoiced" status, the creation
 * time, and a line built from the amount, invoice type and billing type. A null or empty list
 * counts as zero rows. Rows are recycled through a ViewHolder kept in the tag under
 * R.string.firstparm, and each bind stores the row's Invoice under R.string.secondparm.
 */
package cn.com.pelrara.zhengzhoupark.invoice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.pelrara.util.DateTimeUtils;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.Invoice;

import java.util.List;

public class InvoiceAdapter extends BaseAdapter {
    private Context context;
	private List<Invoice> invoices;

    public InvoiceAdapter(Context context, List<Invoice> invoices) {
        this.context = context;
        this.invoices = invoices;
    }

    private boolean isListEmpty() {
        return invoices == null || invoices.isEmpty();
    }

    @Override
    public int getCount() {
        return isListEmpty() ? 0 : invoices.size();
    }

    @Override
    public Object getItem(int position) {
    	return isListEmpty() ? null : invoices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	if (isListEmpty()) {
			return null;
		}
    	Invoice invoice = invoices.get(position);
        ViewHolder viewHolder = null;
        // A new row is inflated and its TextViews are looked up once; a recycled row reuses the
        // holder from its tag.
        if (convertView == null) {
        	convertView = LayoutInflater.from(context).inflate(R.layout.invoice_history_item, null);
        	viewHolder = new ViewHolder();
        	convertView.setTag(R.string.firstparm, viewHolder);
            viewHolder.stateView = (TextView) convertView.findViewById(R.id.tv_invoice_state);
            viewHolder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.billInfoView = (TextView) convertView.findViewById(R.id.tv_bill_info);
        }else {
            viewHolder = (ViewHolder) convertView.getTag(R.string.firstparm);
        }
        viewHolder.stateView.setText("已开票");
        viewHolder.timeView.setText(DateTimeUtils.formatDate(invoice.getCreateTime(), "yyyy-MM-dd HH:mm:ss"));
        // For example, 12.5 with invoice type 1 and bill type 0 gives "12.50元 增值税普通发票 | 路边停车开票".
        // Unknown codes add nothing, so invoice type 5 with bill type 9 gives just "12.50元 ".
        String billInfo = String.format("%.2f元 ", invoice.getPricePlusTaxes());
        if(invoice.getInvoiceType()==0){
        	billInfo+="电子发票 | ";
        }else if(invoice.getInvoiceType()==1){
        	billInfo+="增值税普通发票 | ";
        }else if(invoice.getInvoiceType()==2){
        	billInfo+="增值税专用发票 | ";
        }
        if(invoice.getInvoiceBillType()==0){
        	billInfo+="路边停车开票";
        }else if(invoice.getInvoiceBillType()==1){
        	billInfo+="封闭车场停车开票";
        }
        viewHolder.billInfoView.setText(billInfo);
        // Set on every bind, including recycled rows, so the tag always holds the invoice
        // currently shown.
        convertView.setTag(R.string.secondparm, invoice);
        return convertView;
    }

    static class ViewHolder {
    	TextView stateView;
    	TextView timeView;
    	TextView billInfoView;
    }
}
