/*
 * Shows invoice bills in a list and, when showCheck is on, lets the user tick several bills to
 * invoice together. Selection lives in checkStates, one entry per bill at the same index. Ticking
 * a box records the state, reports code 10 or 11 to the OnUserClickListener, then
 * updateCheckStates disables every unselected bill whose orgID differs from a selected one and
 * redraws. Clicking or long-pressing a row toggles the same checkbox, or shows a toast if the row
 * is disabled. updateData and rollBackState reset every state to unselected.
 */
package cn.com.pelrara.zhengzhoupark.invoice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pelrara.util.DateTimeUtils;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.InvoiceBill;
import cn.com.pelrara.zhengzhoupark.park.OnUserClickListener;

import java.util.List;

public class InvoiceBillListAdapter extends BaseAdapter
{
    private Context           context;
    /**
     * Stays null when the adapter is built with a null or empty list, so readers must null-check
     * it.
     */
    public int[]              checkStates = null;                       // 0未选择，1选择,2禁用
    private List<InvoiceBill> bills;
    private boolean           showCheck   = true;
    private OnUserClickListener userClickListener;
    /**
     * Supplied by the caller; getView appends each checkbox it binds, including repeated binds of
     * a recycled row.
     */
    List<CheckBox> unpayCheckBoxes;

    public InvoiceBillListAdapter(Context context, List<InvoiceBill> bills)
    {
        this.context = context;
        this.bills = bills;
        // Sizes checkStates to the bill count and marks every bill unselected.
        if (!isDataEmpty())
        {
            checkStates = new int[this.bills.size()];
            for (int i = 0; i < this.bills.size(); i++)
            {
                checkStates[i] = 0;
            }
        }
    }

    public void setUnpayRecordCheckBoxList(List<CheckBox> list)
    {
        this.unpayCheckBoxes = list;
    }

    public void setShowCheck(boolean value)
    {
        this.showCheck = value;
        notifyDataSetChanged();
    }

    /**
     * True for a null or empty list or when every bill shares the first bill's orgID; e.g. orgIDs
     * 3, 3, 5 return false at k = 2.
     */
    public boolean isCanShowSelectAll()
    {
        if (bills != null && bills.size() > 0)
        {
            int orgID = bills.get(0).getOrgID();
            for (int k = 0; k < bills.size(); k++)
            {
                if (bills.get(k).getOrgID() != orgID)
                {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Any unselected (0) or disabled (2) entry makes this false; a null checkStates counts as all
     * selected.
     */
    public boolean isAllSelected()
    {
        if (checkStates != null)
        {
            for (int i = 0; i < checkStates.length; i++)
            {
                if (checkStates[i] != 1)
                {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Does nothing at all when bills span several orgIDs; with value false it also clears any
     * disabled entries to 0.
     */
    public void setAllSelect(boolean value)
    {
        if (isCanShowSelectAll())
        {
            int i = value ? 1 : 0;
            if (checkStates != null)
            {
                for (int k = 0; k < checkStates.length; k++)
                {
                    checkStates[k] = i;
                }
                notifyDataSetChanged();
            }
        }
    }

    /**
     * 更新数据，用于刷新数据源
     */
    public void updateData(List<InvoiceBill> bills, int orgID)
    {
        // Compares references, so passing the list already held keeps it but still resets the
        // states below.
        if (this.bills != bills)
        {
            this.bills = bills;
        }
        // Rebuilds checkStates from scratch, discarding any earlier selection.
        if (!isDataEmpty())
        {
            checkStates = new int[this.bills.size()];
            for (int i = 0; i < this.bills.size(); i++)
            {
                checkStates[i] = 0;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Each position must be a valid index and checkStates non-null; only marks entries selected
     * and leaves others as they are. Disabled states are recomputed when rows are next bound.
     */
    public void setCheckSelectedData(List<Integer> positions)
    {
        if (positions != null)
        {
            for (int i = 0; i < positions.size(); i++)
            {
                checkStates[positions.get(i)] = 1;
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Clears the selection the same way updateData does, without replacing the list.
     */
    public void rollBackState()
    {
        if (!isDataEmpty())
        {
            checkStates = new int[bills.size()];
            for (int i = 0; i < bills.size(); i++)
            {
                checkStates[i] = 0;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Selected entries are kept; every other entry becomes 2 if some selected bill has a different
     * orgID, else 0. E.g. with a selected org-7 bill, unselected org-7 bills get 0 and org-9 bills
     * get 2; unticking it returns all to 0. update is false from getView so binding a row does not
     * request another redraw.
     */
    private void updateCheckStates(boolean update)
    {
        if (checkStates != null)
        {
            for (int i = 0; i < checkStates.length; i++)
            {
                if (checkStates[i] != 1)
                {
                    if (!isSameOrgAsSelected(bills.get(i)))
                    {
                        checkStates[i] = 2;
                    }
                    else
                    {
                        checkStates[i] = 0;
                    }
                }
            }
            if (update)
            {
                notifyDataSetChanged();
            }
        }
    }

    public void setOnUserClickListener(OnUserClickListener l)
    {
        this.userClickListener = l;
    }

    /**
     * Caches row views; leftPanel, checkBox, enableIcon, monthText and leftContainer are only
     * filled for the checkable layout and stay null for the detail layout.
     */
    static class ItemHolder
    {
        RelativeLayout leftPanel;
        TextView       parkName;
        TextView       billType;
        TextView       money;
        LinearLayout   rightContainer;
        CheckBox       checkBox;
        ImageView      enableIcon;
        TextView monthText;
        LinearLayout   leftContainer;
    }

    private boolean isDataEmpty()
    {
        return (bills == null || bills.isEmpty());
    }

    @Override
    public int getCount()
    {
        return isDataEmpty() ? 0 : bills.size();
    }

    @Override
    public Object getItem(int position)
    {
        return isDataEmpty() ? null : bills.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    /**
     * Returns false as soon as a selected bill with a different billID has a different orgID; with
     * nothing selected it returns true.
     */
    private boolean isSameOrgAsSelected(InvoiceBill bill)
    {
        for (int i = 0; i < checkStates.length; i++)
        {
            if (checkStates[i] == 1 && (bills.get(i).getBillID() != bill.getBillID())
                    && (bills.get(i).getOrgID() != bill.getOrgID()))
            {
                return false;
            }
        }
        return true;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        // getCount is 0 in this case, so the list should not ask for a row.
        if (isDataEmpty())
        {
            return null;
        }
        View view = convertView;
        final InvoiceBill bill = bills.get(position);
        final ItemHolder holder;
        // Inflates when there is nothing to reuse, or when check mode is on but the recycled row
        // came from the detail layout (its checkBox is null).
        if (view == null || (showCheck && ((ItemHolder)view.getTag(R.string.firstparm)).checkBox == null))
        {
            if (showCheck)
            {
                view = LayoutInflater.from(context).inflate(R.layout.invoice_bill_item, null);
                holder = new ItemHolder();
                view.setTag(R.string.firstparm, holder);
                holder.leftPanel = (RelativeLayout)view.findViewById(R.id.rl_left);
                holder.parkName = (TextView)view.findViewById(R.id.tv_park_name);
                holder.billType = (TextView)view.findViewById(R.id.tv_bill_type);
                holder.money = (TextView)view.findViewById(R.id.tv_money);
                holder.rightContainer = (LinearLayout)view.findViewById(R.id.ll_right);
                holder.checkBox = (CheckBox)view.findViewById(R.id.cb_select);
                holder.enableIcon = (ImageView)view.findViewById(R.id.iv_enable);
                holder.monthText = (TextView) view.findViewById(R.id.tv_month);
                holder.leftContainer = (LinearLayout) view.findViewById(R.id.ll_left);
            }
            else
            {
                view = LayoutInflater.from(context).inflate(R.layout.detail_invoice_bill_item, null);
                holder = new ItemHolder();
                view.setTag(R.string.firstparm, holder);
                holder.parkName = (TextView)view.findViewById(R.id.tv_park_name);
                holder.billType = (TextView)view.findViewById(R.id.tv_bill_type);
                holder.money = (TextView)view.findViewById(R.id.tv_money);
                holder.rightContainer = (LinearLayout)view.findViewById(R.id.ll_right);
            }
        }
        else
        {
            holder = (ItemHolder)view.getTag(R.string.firstparm);
        }
        if (showCheck)
        {
            // leftContainer only exists in the checkable layout, hence the showCheck guard.
            holder.leftContainer.setVisibility(View.VISIBLE);
        }
        if (bill != null)
        {
            holder.parkName.setText(bill.getParkName());
            // Fee shown with two decimals.
            holder.money.setText(String.format("%.2f", bill.getFee()));
            String chargeType = "";
            // Type 0 and 1 get a bill-type prefix; any other value gets no prefix before the time.
            if (bill.getAssoiatedType() == 0)
            {
                chargeType = "临停账单 | ";
            }
            else if (bill.getAssoiatedType() == 1)
            {
                chargeType = "租车位账单 | ";
            }
            String time = chargeType + DateTimeUtils.formatDate(bill.getChargeTime(), "yyyy-MM-dd HH:mm:ss");
            holder.billType.setText(time);
            if (showCheck)
            {
                if (bill.isShowMonth())
                {
                    holder.monthText.setVisibility(View.VISIBLE);
                    // The +1 turns getMonth()'s zero-based value into the calendar month number.
                    holder.monthText.setText(bill.getChargeTime().getMonth() +1 + "月");
                }
                else
                {
                    holder.monthText.setVisibility(View.GONE);
                }
                view.setTag(R.string.secondparm, bill);
                holder.checkBox.setTag(bill);
                // Attached before setChecked below, so a recycled box whose checked state differs
                // from checkStates fires this during binding, rewriting the same state and
                // notifying the listener.
                holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
                {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                    {
                        if (isChecked)
                        {
                            checkStates[position] = 1;
                        }
                        else
                        {
                            checkStates[position] = 0;
                        }
                        if (userClickListener != null)
                        {
                            if (isChecked)
                            {
                                // 10 reports a tick and 11 an untick; buttonView carries the bill
                                // as its tag.
                                userClickListener.onUserClick(buttonView, 10);
                            }
                            else
                            {
                                userClickListener.onUserClick(buttonView, 11);
                            }
                        }
                        // Other rows may become enabled or disabled by this change, so states are
                        // recomputed and the list redrawn.
                        updateCheckStates(true);
                    }
                });
                // Recomputes disabled states before this row's state is read.
                updateCheckStates(false);
                if (checkStates[position] == 1)
                {
                    holder.checkBox.setChecked(true);
                    holder.checkBox.setEnabled(true);
                    holder.checkBox.setVisibility(View.VISIBLE);
                    holder.enableIcon.setVisibility(View.GONE);
                }
                else if (checkStates[position] == 0)
                {
                    holder.checkBox.setChecked(false);
                    holder.checkBox.setEnabled(true);
                    holder.checkBox.setVisibility(View.VISIBLE);
                    holder.enableIcon.setVisibility(View.GONE);
                }
                else if (checkStates[position] == 2)
                {
                    // A disabled row hides its checkbox and shows enableIcon in its place.
                    holder.checkBox.setEnabled(false);
                    holder.checkBox.setVisibility(View.GONE);
                    holder.enableIcon.setVisibility(View.VISIBLE);
                }
                if (unpayCheckBoxes != null)
                {
                    unpayCheckBoxes.add(holder.checkBox);
                }
            }
        }
        // Tags every row with its bill and position, in both layouts.
        view.setTag(R.string.secondparm, bill);
        view.setTag(R.id.tag_third, position);
        final ItemHolder clickHolder = holder;
        // Toggling goes through setChecked so onCheckedChanged does all state bookkeeping in one
        // place.
        view.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                if (showCheck)
                {
                    // The toast says bills from different parking management companies cannot be
                    // invoiced together.
                    if (checkStates[position] == 2)
                    {
                        Toast.makeText(context, "账单不属于同一家停车管理公司，不能一次性开票", Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        if (checkStates[position] == 0)
                        {
                            clickHolder.checkBox.setChecked(true);
                        }
                        else if (checkStates[position] == 1)
                        {
                            clickHolder.checkBox.setChecked(false);
                        }
                    }
                }
                else
                {
                    if (userClickListener != null)
                    {
                    }
                }
            }
        });
        view.setClickable(true);
        // Long press behaves exactly like a click.
        view.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View v)
            {
                if (showCheck)
                {
                    if (checkStates[position] == 2)
                    {
                        Toast.makeText(context, "账单不属于同一家停车管理公司，不能一次性开票", Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        if (checkStates[position] == 0)
                        {
                            clickHolder.checkBox.setChecked(true);
                        }
                        else if (checkStates[position] == 1)
                        {
                            clickHolder.checkBox.setChecked(false);
                        }
                    }
                }
                else
                {
                    if (userClickListener != null)
                    {
                    }
                }
                // Returning true consumes the long press, so no plain click follows it.
                return true;
            }
        });
        return view;
    }

}
