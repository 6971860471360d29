/*
 * Shows the user's orders as list rows with title, order number, creation time, price and a status
 * text, plus a bottom action bar whose buttons depend on the order status. Waiting-for-payment
 * orders offer cancel and pay, and closed orders offer delete. Pay hands a WantedOrder built from
 * the row to the cashier screen, and tapping the row opens the order detail screen for a result.
 * Cancel and delete both go through a confirmation dialog and a server request, and a successful
 * reply removes the order from the shared list and refreshes the adapter.
 */
package com.soltevan.android.ui.profile.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.soltevan.android.R;
import com.soltevan.android.base.BaseActivity;
import com.soltevan.android.config.Constants;
import com.soltevan.android.config.IntentRequest;
import com.soltevan.android.network.RequestCallback;
import com.soltevan.android.network.RequestManager;
import com.soltevan.android.network.model.BasicResult;
import com.soltevan.android.network.model.OrderItem;
import com.soltevan.android.network.model.WantedOrder;
import com.soltevan.android.ui.profile.activity.OrderDetailActivity;
import com.soltevan.android.ui.question.activity.CashierActivity;
import com.soltevan.android.utils.SystemUtils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class OrderListAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * The caller's list, held by reference; cancel and delete remove orders from this very list.
     */
    private ArrayList<OrderItem> mDataList;

    public OrderListAdapter (Context context, ArrayList<OrderItem> dataList) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mDataList = dataList;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when an order is removed after a cancel or delete.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_order, parent, false);
            holder = new ViewHolder();
            holder.initView(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Each call rebinds the holder, because a recycled row still carries the listeners and
        // visibility of the order it showed before.
        holder.initValue((OrderItem) getItem(position), position);

        return convertView;
    }

    public class ViewHolder {

        private View parentView;

        private TextView titleView;
        private TextView timeView;
        private TextView statusView;
        private TextView orderIdView;
        private TextView moneyView;
        private View mBottomView;
        private TextView cancelOrderView;
        private TextView payOrderView;
        private TextView deleteOrderView;

        private ViewHolder() {}

        private void initView(View parentView) {
            this.parentView = parentView;
            titleView = (TextView) this.parentView.findViewById(R.id.tv_item_title);
            timeView = (TextView) this.parentView.findViewById(R.id.tv_order_time);
            statusView = (TextView) this.parentView.findViewById(R.id.tv_order_status);
            orderIdView = (TextView) this.parentView.findViewById(R.id.tv_order_id);
            moneyView = (TextView) this.parentView.findViewById(R.id.tv_order_money);
            mBottomView = this.parentView.findViewById(R.id.llyt_order_bottom);
            cancelOrderView = (TextView) this.parentView.findViewById(R.id.tv_cancel_order);
            payOrderView = (TextView) this.parentView.findViewById(R.id.tv_pay_order);
            deleteOrderView = (TextView) this.parentView.findViewById(R.id.tv_order_delete);
        }

        private void initValue(final OrderItem orderItem, final int position) {
            titleView.setText(orderItem.getTitle());
            // Each line is built from a format string resource; the time line turns the raw
            // create_time through SystemUtils.stampToDateClock before formatting.
            orderIdView.setText(String.format(mContext.getString(R.string.order_id_format), orderItem.getOut_trade_no()));
            String orderTime = String.format(mContext.getString(R.string.order_time_format), SystemUtils.stampToDateClock(orderItem.getCreate_time()));
            timeView.setText(orderTime);
            moneyView.setText(String.format(mContext.getString(R.string.money_format), orderItem.getPrice()));
            // Only trade status 5 gets the theme colour for its status text; every other status is
            // shown in grey.
            if (orderItem.getTrade_status() == 5) {
                statusView.setTextColor(mContext.getResources().getColor(R.color.theme_color));
            } else {
                statusView.setTextColor(mContext.getResources().getColor(R.color.grey_66));
            }
            statusView.setText(orderItem.getOrder_desc());

            // The bar is shown only for orders waiting for payment or closed, the two states that
            // have buttons below.
            if (orderItem.getOrder_status() == Constants.ORDER_WAIT_PAY || orderItem.getOrder_status() == Constants.ORDER_CLOSED){
                mBottomView.setVisibility(View.VISIBLE);
            }else{
                mBottomView.setVisibility(View.GONE);
            }
            // The else branch hides both buttons, so a recycled row that last showed an unpaid
            // order does not keep them for an order in another state.
            if (orderItem.getOrder_status() == Constants.ORDER_WAIT_PAY){
                cancelOrderView.setVisibility(View.VISIBLE);
                cancelOrderView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancelDeleteOrder(orderItem, false);
                    }
                });
                payOrderView.setVisibility(View.VISIBLE);
                payOrderView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The cashier gets only what it needs to take payment: the trade number,
                        // price and the two payment-method flags copied from the list item.
                        WantedOrder order = new WantedOrder();
                        order.setOut_trade_no(orderItem.getOut_trade_no());
                        order.setPrice(orderItem.getPrice());
                        order.setAlipay_status(orderItem.getAlipay_status());
                        order.setWxpay_status(orderItem.getWxpay_status());
                        Intent intent = new Intent(mContext, CashierActivity.class);
                        intent.putExtra("extra_info", order);
                        intent.putExtra("extra_mode", Constants.CASHIER_FROM_ORDERLIST);
                        mContext.startActivity(intent);
                    }
                });
            }else{
                cancelOrderView.setVisibility(View.GONE);
                payOrderView.setVisibility(View.GONE);
            }

            // Delete is offered only for closed orders and is hidden in every other state.
            if (orderItem.getOrder_status() == Constants.ORDER_CLOSED){
                deleteOrderView.setVisibility(View.VISIBLE);
                deleteOrderView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancelDeleteOrder(orderItem, true);
                    }
                });
            }else{
                deleteOrderView.setVisibility(View.GONE);
            }
            parentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The detail screen is started for a result, so mContext has to be an Activity
                    // for the cast below.
                    Intent intent = new Intent(mContext, OrderDetailActivity.class);
                    intent.putExtra("extra_program_id", orderItem.getOut_trade_no());
                    ((Activity)mContext).startActivityForResult(intent, IntentRequest.REQUEST_ORDER_DETAIL);
                }
            });
        }

        /**
         * With delete true the dialog warns about deleting and the confirm sends a delete request;
         * with false it warns about cancelling and sends a cancel request. The list does not
         * change until the server answers.
         */
        private void cancelDeleteOrder(final OrderItem orderItem, final boolean delete){
            String message = delete ? mContext.getString(R.string.delete_order_warning):mContext.getString(R.string.cancel_order_warning);
            new AlertDialog.Builder(mContext).setMessage(message).
                    setTitle(R.string.warning_title).
                    setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Both outcomes close the progress dialog opened before the request,
                            // but only a reply can change the list.
                            RequestCallback callback = new RequestCallback<BasicResult<String>>() {
                                @Override
                                public void onResponse(Call<BasicResult<String>> call, Response<BasicResult<String>> response) {
                                    super.onResponse(call, response);
                                    if (mContext instanceof BaseActivity) {
                                        ((BaseActivity) mContext).dismissProgressDialog();
                                    }
                                    // The checkAccountInfo result decides whether the server's
                                    // message is toasted; the list update below depends only on
                                    // the returned status.
                                    boolean result = checkAccountInfo(mContext, response.body());
                                    if (response.body() != null) {
                                        if (result && !TextUtils.isEmpty(response.body().getMsg())) {
                                            Toast.makeText(mContext, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                                        }
                                        // A status of 1 means success; the contains check stops a
                                        // second removal when the same order was already taken out
                                        // of the list.
                                        if (response.body().getStatus() == 1 && mDataList.contains(orderItem)) {
                                            mDataList.remove(orderItem);
                                            notifyDataSetChanged();
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(Call<BasicResult<String>> call, Throwable t) {
                                    super.onFailure(call, t);

                                    if (mContext instanceof BaseActivity) {
                                        ((BaseActivity) mContext).dismissProgressDialog();
                                    }
                                }
                            };
                            // The progress dialog is shown only when the context is a
                            // BaseActivity, matching the checks that dismiss it in the callback.
                            if (mContext instanceof BaseActivity) {
                                ((BaseActivity) mContext).showProgressDialog();
                            }
                            if(delete){
                                RequestManager.getInstance().deleteOrderRequest(callback, orderItem.getOut_trade_no());
                            }else{
                                RequestManager.getInstance().cancelOrderRequest(callback, orderItem.getOut_trade_no());
                            }
                        }
                    }).
                    setNegativeButton(R.string.cancel, null).create().show();
        }

    }

}
