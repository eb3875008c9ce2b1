/*
 * Shows one coupon passed in the launching intent and lets the user give, lend, return or move it
 * to another plate. onCreate binds the views, fills them and the operation list from the coupon in
 * loadCoupon, and registers a receiver; the top-right button slides up a panel listing those
 * operations. Picking one runs handleOperate, which sets operateType and then calls
 * checkPlateInPark, either directly or after a plate is chosen or added. That query opens
 * CouponGiveActivity for giving or lending, or calls submitOperate, after a confirmation when the
 * car is parked. operateType, newPlate and coupon are the state these asynchronous steps share.
 */
package cn.com.pelrara.zhengzhoupark.coupon;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.com.pelrara.mobilepark.confusion.ApiUrls;
import cn.com.pelrara.mobilepark.confusion.NetUtil;
import cn.com.pelrara.mobilepark.confusion.UserConfig;
import cn.com.pelrara.util.BitUtils;
import cn.com.pelrara.util.DateFormatType;
import cn.com.pelrara.util.view.CustomProgressDialog;
import cn.com.pelrara.util.DateTimeUtils;
import cn.com.pelrara.zhengzhoupark.BaseActivity;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.account.PlateAddActivity;
import cn.com.pelrara.zhengzhoupark.bo.AppAuthPopupBO;
import cn.com.pelrara.zhengzhoupark.bo.AppCar;
import cn.com.pelrara.zhengzhoupark.bo.AppParkeleDiscont;
import cn.com.pelrara.zhengzhoupark.bo.ResultInfo;
import cn.com.pelrara.zhengzhoupark.netaccess.RequestFinishListener;

import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class NewCouponDetailActivity extends BaseActivity implements View.OnClickListener
{
	/**
	 * Same value as Activity.RESULT_OK (-1), so onActivityResult compares against the platform's
	 * OK code.
	 */
	public final static int RESULT_OK = -1;
	/**
	 * Option IDs stored on the popup items and switched on in handleOperate; the lend or return
	 * item uses -1.
	 */
	public final static int OPTION_GIVE = -2;
	public final static int OPTION_REPLACE_PLATE = -3;
	/**
	 * Request codes that tell onActivityResult which child activity returned.
	 */
	private final static int REQUEST_PLATE_ADD = 3;
	private final static int REQUEST_COUPON_GIVE = 4;

	private final static String PAGE_NAME = NewCouponDetailActivity.class
			.getSimpleName();
	/**
	 * Indexed by coupon status 0 to 5. loadCoupon range-checks the status before indexing and
	 * shows 状态未知 otherwise.
	 */
	private final static String[] STATUS_LABELS = new String[] { "已提交申请",
			"领取成功", "领取失败", "已提交删除", "删除成功", "删除失败" };
	/**
	 * Indexed by the used flag, 0 or 1, and range-checked the same way.
	 */
	private final static String[] USE_STATUS_LABELS = new String[] { "未使用",
			"已使用" };
	@Bind(R.id.tvCouponName)
	TextView tvCouponName;
	@Bind(R.id.tvCouponCode)
	TextView tvCouponCode;
	@Bind(R.id.tvPlateName)
	TextView tvPlateName;
	@Bind(R.id.tvParkName)
	TextView tvParkName;
	@Bind(R.id.tv_sender)
	TextView tvSender;
	@Bind(R.id.tvAvailableTime)
	TextView tvAvailableTime;
	@Bind(R.id.tv_use_condition)
	TextView tvUseCondition;
	@Bind(R.id.tvCouponStatus)
	TextView tvCouponStatus;
	@Bind(R.id.tvUseStatus)
	TextView tvUseStatus;
	@Bind(R.id.ll_cancel)
	LinearLayout llCancel;
	@Bind(R.id.lv_coupon_operate)
	ListView lvCouponOperate;
	@Bind(R.id.rl_coupon_operate)
	RelativeLayout rlCouponOperate;
	@Bind(R.id.img_coupon)
	ImageView imgCoupon;

	// 1 give, 2 lend, 3 return, 4 replace plate
	private int operateType = 4;
	/**
	 * Target plate for a replace-plate operation. It is set from the plate picker or from
	 * PlateAddActivity's result before checkPlateInPark runs, and submitOperate sends it as
	 * newPlate.
	 */
	private String newPlate = "";
	/**
	 * Backs the operation panel's list. loadCoupon appends to it after initViews has created the
	 * adapter with it.
	 */
	private ArrayList<AppAuthPopupBO> operateItems = new ArrayList<AppAuthPopupBO>();
	/**
	 * Scratch reference reused while each item is built in loadCoupon.
	 */
	private AppAuthPopupBO operateItem;
	private CouponOperateAdapter operateAdapter;
	private AppParkeleDiscont coupon;
	private CustomProgressDialog queryDialog;
	private CustomProgressDialog submitDialog;
	private SimpleDateFormat dateFormat = new SimpleDateFormat(
			DateFormatType.DATA_FORMAT_YMDHMS_EN.toString());
	private BroadcastReceiver couponReceiver = null;
	/**
	 * Reads the row's AppAuthPopupBO from its tag under R.string.secondparm. Only type 2 entries
	 * are dispatched, but any tagged row hides the panel.
	 */
	private AdapterView.OnItemClickListener operateItemClickListener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id)
		{
			AppAuthPopupBO operate = (AppAuthPopupBO) view
					.getTag(R.string.secondparm);
			if (operate != null)
			{
				if (operate.getType() == 2)
				{
					handleOperate(operate.getID());
				}
				rlCouponOperate.setVisibility(View.GONE);
				rlCouponOperate.startAnimation(AnimationUtils
						.loadAnimation(NewCouponDetailActivity.this,
								R.anim.footer_disappear));
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because window features cannot be requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.new_coupon_detail_a);
		// Fills the @Bind fields that initViews and loadCoupon use next, so it must run before
		// them.
		ButterKnife.bind(this);

		initViews();

		// Runs after initViews because it fills the list the adapter already holds and toggles the
		// right image button set up there.
		loadCoupon();

		registerCouponReceiver();
	}

	private void initViews()
	{
		setTitleText(getResources().getString(R.string.title_CouponDetail));

		initBackButton();

		// The top-right button slides the operation panel up; loadCoupon decides whether that
		// button is shown at all.
		setRightImageButton(R.drawable.park_detail_more,
				new View.OnClickListener()
				{
					public void onClick(View paramView)
					{
						rlCouponOperate.setVisibility(View.VISIBLE);
						rlCouponOperate.startAnimation(AnimationUtils
								.loadAnimation(NewCouponDetailActivity.this,
										R.anim.footer_appear));
					}
				});

		operateAdapter = new CouponOperateAdapter(this, operateItems);
		lvCouponOperate.setAdapter(operateAdapter);

		lvCouponOperate.setOnItemClickListener(operateItemClickListener);

		llCancel.setOnClickListener(this);

		// queryDialog covers the plate state check and submitDialog covers the change request. The
		// back key cannot dismiss submitDialog while the change is being sent.
		queryDialog = new CustomProgressDialog(this);
		submitDialog = new CustomProgressDialog(this);
		submitDialog.setCancelable(false);
	}

	/**
	 * Reads the serialized coupon from the extras key "coupon" and fills every detail view from
	 * it. Without that extra, the menu button is hidden, the views are left unset and no
	 * operations are listed.
	 */
	private void loadCoupon()
	{
		Bundle bundle = getIntent().getExtras();
		if (bundle != null && bundle.getSerializable("coupon") != null)
		{
			coupon = (AppParkeleDiscont) bundle.getSerializable("coupon");
			if (coupon != null)
			{
				int index = 0;
				// Picks the image from discountType modulo 7 plus 1. For example, type 9 gives
				// 9%7+1 = 3, so coupon_img3; a negative type such as -3 gives -3%7+1 = -2 and
				// falls to default.
				index = coupon.getDiscountType()%7+1;
				switch (index)
				{
					case 1:
						imgCoupon.setImageResource(R.drawable.coupon_img1);
						break;
					case 2:
						imgCoupon.setImageResource(R.drawable.coupon_img2);
						break;
					case 3:
						imgCoupon.setImageResource(R.drawable.coupon_img3);
						break;
					case 4:
						imgCoupon.setImageResource(R.drawable.coupon_img4);
						break;
					case 5:
						imgCoupon.setImageResource(R.drawable.coupon_img5);
						break;
					case 6:
						imgCoupon.setImageResource(R.drawable.coupon_img6);
						break;
					case 7:
						imgCoupon.setImageResource(R.drawable.coupon_img6);
						break;
					default:
						imgCoupon.setImageResource(R.drawable.coupon_img1);
				}
				// The sender is the business name when it is non-empty, otherwise the park
				// operator name; 暂无 is shown if DateTimeUtils.isEmpty reports that empty too.
				String sponsor = "";
				if (coupon.getBusinessName() != null
						&& !coupon.getBusinessName().isEmpty())
				{
					sponsor = coupon.getBusinessName();
				}
				else
				{
					sponsor = coupon.getParkOperatorName();
				}
				tvSender.setText(DateTimeUtils.isEmpty(sponsor) ? "暂无" : sponsor);

				tvUseCondition.setText(DateTimeUtils.isEmpty(coupon.getUseDesc()) ? "暂无" : coupon.getUseDesc());
				tvCouponCode.setText(coupon.getDiscountCode());
				tvCouponName.setText(coupon.getDiscountName());
				// Without a valid time the expiry shows 待确认, and the check below also keeps the
				// menu hidden.
				if (coupon.getValidTime() != null)
				{
					tvAvailableTime.setText(dateFormat.format(coupon
							.getValidTime()));
				}
				else
				{
					tvAvailableTime.setText("待确认");
				}
				tvPlateName.setText(DateTimeUtils.isEmpty(coupon.getPlate()) ? "暂无" : coupon.getPlate());
				tvParkName.setText(coupon.getParkName());

				if (coupon.getStatus() >= 0 && coupon.getStatus() <= 5)
				{
					tvCouponStatus.setText(STATUS_LABELS[coupon.getStatus()]);
				}
				else
				{
					tvCouponStatus.setText("状态未知");
				}

				if (coupon.getHasused() >= 0 && coupon.getHasused() <= 1)
				{
					tvUseStatus
							.setText(USE_STATUS_LABELS[coupon.getHasused()]);
				}
				else
				{
					tvUseStatus.setText("状态未知");
				}

				// The operations menu is offered only for a coupon with a positive eleDiscountID,
				// not yet used, and a valid time still in the future. For example, hasused 1 hides
				// it whatever the time.
				if (coupon.getEleDiscountID() > 0 && coupon.getHasused() == 0
						&& coupon.getValidTime() != null
						&& new Date().getTime() < coupon.getValidTime()
						.getTime())
				{
					setRightImageVisibility(View.VISIBLE);
				}
				else
				{
					setRightImageVisibility(View.GONE);
				}

				// Flag bits read with BitUtils.getBit decide the items. Bit 1 adds give; bit 2 or
				// 3 adds one shared item with ID -1, labelled lend when bit 2 is set and return
				// otherwise.
				if (BitUtils.getBit(coupon.getGiveFlag(), 1) == 1)
				{
					operateItem = new AppAuthPopupBO();
					operateItem.setDisplay("转赠");
					operateItem.setResID(R.drawable.give);
					operateItem.setID(OPTION_GIVE);
					operateItem.setType(2);

					operateItems.add(operateItem);
				}

				if (BitUtils.getBit(coupon.getGiveFlag(), 2) == 1
						|| BitUtils.getBit(coupon.getGiveFlag(), 3) == 1)
				{
					operateItem = new AppAuthPopupBO();
					operateItem.setResID(R.drawable.borrow);
					operateItem.setID(-1);
					operateItem.setType(2);
					if (BitUtils.getBit(coupon.getGiveFlag(), 2) == 1)
					{
						operateItem.setDisplay("转借");
					}
					else
					{
						operateItem.setDisplay("归还");
					}

					operateItems.add(operateItem);
				}

				// Replace plate is appended for every loaded coupon, whatever its flags.
				operateItem = new AppAuthPopupBO();
				operateItem.setDisplay("更换车牌");
				operateItem.setResID(R.drawable.replacement);
				operateItem.setID(OPTION_REPLACE_PLATE);
				operateItem.setType(2);

				operateItems.add(operateItem);
			}
		}
		else
		{
			setRightImageVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			// Tapping the cancel area hides the panel with the same animation used after choosing
			// an item.
			case R.id.ll_cancel:
				rlCouponOperate.setVisibility(View.GONE);
				rlCouponOperate.startAnimation(AnimationUtils
						.loadAnimation(NewCouponDetailActivity.this,
								R.anim.footer_disappear));
				break;
			default:
				break;
		}
	}

	/**
	 * Created and registered from onCreate; onDestroy must unregister it, and unregisterReceiver
	 * throws if the receiver was never registered.
	 */
	private void registerCouponReceiver()
	{
		IntentFilter filter = new IntentFilter();
		couponReceiver = new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
			}
		};

		registerReceiver(couponReceiver, filter);
	}

	private void unregisterCouponReceiver()
	{
		unregisterReceiver(couponReceiver);
	}

	/**
	 * The analytics page end and session pause pair with the start and resume calls in onResume,
	 * keyed by PAGE_NAME.
	 */
	@Override
	protected void onPause()
	{
		MobclickAgent.onPageEnd(PAGE_NAME);
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart(PAGE_NAME);
		MobclickAgent.onResume(this);
	}

	/**
	 * Dismisses the dialogs so none stays attached to the window of the destroyed activity, then
	 * removes the receiver registered in onCreate.
	 */
	@Override
	protected void onDestroy() {
		if (queryDialog != null) {
			queryDialog.dismiss();
		}
		if (submitDialog != null)
		{
			submitDialog.dismiss();
		}
		unregisterCouponReceiver();
		super.onDestroy();
	}

	/**
	 * Asks the server whether the coupon's current plate is in a park, sending issueID and
	 * oldPlate, then carries out the operation chosen by operateType. Type 1 opens
	 * CouponGiveActivity with showType 0, type 2 opens it with showType 1, and any other value
	 * goes to submitOperate with newPlate. If IsInPark is above 0, the user must confirm first.
	 */
	private void checkPlateInPark(int couponID, String oldPlate)
	{
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("issueID", couponID + "");
		paramMap.put("oldPlate", oldPlate);
		queryDialog.show(getResources().getString(R.string.pd_query));
		NetUtil.sendGetRequest(this, ApiUrls.getCouponCarStateUrl(), paramMap,
				new NetUtil.ResultCallback()
				{
					@Override
					public void onResult(ResultInfo result)
					{
						queryDialog.hide();
						// Success also requires an IsInPark key in the data map, whose value is
						// cast to Integer.
						if (result != null && result.isSuccess() && result.getData().containsKey("IsInPark"))
						{
							if ((Integer) result.getData().get("IsInPark") > 0)
							{
								new AlertDialog.Builder(
										NewCouponDetailActivity.this,
										R.style.AlertDialog)
										.setTitle("继续操作")
										.setMessage(
												"车牌"
														+ coupon.getPlate()
														+ "在停车场中，是否继续操作")
										.setPositiveButton(
												R.string.button_positive,
												new DialogInterface.OnClickListener()
												{
													public void onClick(
															DialogInterface dialog,
															int which)
													{
														// Same dispatch as the not-parked branch below, but
														// run only after the positive button.
														if (operateType == 1)
														{
															Intent intent = new Intent(
																	NewCouponDetailActivity.this,
																	CouponGiveActivity.class);
															intent.putExtra(
																	"coupon",
																	coupon);
															intent.putExtra(
																	"showType",
																	0);
															startActivityForResult(
																	intent,
																	REQUEST_COUPON_GIVE);
														}
														else if (operateType == 2)
														{
															Intent intent = new Intent(
																	NewCouponDetailActivity.this,
																	CouponGiveActivity.class);
															intent.putExtra(
																	"coupon",
																	coupon);
															intent.putExtra(
																	"showType",
																	1);
															startActivityForResult(
																	intent,
																	REQUEST_COUPON_GIVE);
														}
														else
														{
															submitOperate(
																	operateType,
																	coupon.getIssueID(),
																	coupon.getPlate(),
																	newPlate);
														}
														dialog.dismiss();
													}
												})
										.setNegativeButton(
												R.string.button_negative, null)
										.create().show();
							}
							else
							{
								if (operateType == 1)
								{
									Intent intent = new Intent(
											NewCouponDetailActivity.this,
											CouponGiveActivity.class);
									intent.putExtra("coupon", coupon);
									intent.putExtra("showType",
											0);
									startActivityForResult(intent,
											REQUEST_COUPON_GIVE);
								}
								else if (operateType == 2)
								{
									Intent intent = new Intent(
											NewCouponDetailActivity.this,
											CouponGiveActivity.class);
									intent.putExtra("coupon", coupon);
									intent.putExtra("showType",
											1);
									startActivityForResult(intent,
											REQUEST_COUPON_GIVE);
								}
								else
								{
									submitOperate(operateType,
											coupon.getIssueID(),
											coupon.getPlate(), newPlate);
								}
							}
						}
						else
						{
							// A null result and a non-null result without success get different
							// messages; the server message is preferred when it is present.
							if (result != null)
							{
								String info = result.getMessage();
								showToast(info == null || info.isEmpty() ? "查询车辆状态失败"
										: info);
							}
							else
							{
								showToast("网络请求异常,请重试");
							}
						}
					}
				}, new NetUtil.ErrorCallback()
				{
					@Override
					public void onError(String error)
					{
						queryDialog.hide();
						showToast("网络异常");
					}
				}, new RequestFinishListener()
				{
					@Override
					public void onFinish()
					{
						// Hides the dialog as well, so it is closed whichever callback ran.
						queryDialog.hide();
					}
				});
	}

	/**
	 * Sends the change request with issueID, both plates and the operation type. On success it
	 * toasts 归还成功 when the field operateType is 3 and 更换车牌成功 otherwise, then closes the screen. A
	 * non-null failure also closes the screen after showing the message, while a null result
	 * leaves it open.
	 */
	private void submitOperate(int type, int couponID, String oldPlate,
							   String newPlate)
	{
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("issueID", couponID + "");
		paramMap.put("oldPlate", oldPlate);
		paramMap.put("newPlate", newPlate);
		paramMap.put("type", type + "");

		submitDialog.show(getResources().getString(R.string.pd_sumbit));
		NetUtil.sendGetRequest(this, ApiUrls.getChangeCouponsUrl(), paramMap,
				new NetUtil.ResultCallback()
				{
					@Override
					public void onResult(ResultInfo result)
					{
						submitDialog.hide();
						if (result != null && result.isSuccess())
						{
							if (operateType == 3)
							{
								showToast("归还成功");
							}
							else
							{
								showToast("更换车牌成功");
							}
							finish();
						}
						else
						{
							if (result != null)
							{
								String info = result.getMessage();
								showToast(info == null || info.isEmpty() ? "请求失败"
										: info);
								finish();
							}
							else
							{
								showToast("网络请求异常,请重试");
							}
						}
					}
				}, new NetUtil.ErrorCallback()
				{
					@Override
					public void onError(String error)
					{
						submitDialog.hide();
						showToast("网络异常");
					}
				}, new RequestFinishListener()
				{
					@Override
					public void onFinish()
					{
						submitDialog.hide();
					}
				});
	}

	/**
	 * A plate added in PlateAddActivity becomes newPlate and starts the state check; a finished
	 * give or lend closes this screen as well.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode == REQUEST_PLATE_ADD && resultCode == RESULT_OK)
		{
			if (data != null && data.getStringExtra("plate") != null)
			{
				newPlate = data.getStringExtra("plate");

				checkPlateInPark(coupon.getIssueID(), coupon.getPlate());
			}
		}
		else if (requestCode == REQUEST_COUPON_GIVE && resultCode == RESULT_OK)
		{
			finish();
		}
	}

	/**
	 * Maps the chosen option ID to operateType (1 give, 2 lend, 3 return, 4 replace plate) and
	 * starts checkPlateInPark, either directly or through a plate dialog. Unknown IDs show a toast
	 * saying the feature is unsupported.
	 */
	private void handleOperate(int operateID)
	{
		switch (operateID)
		{
			case OPTION_GIVE:
				operateType = 1;

				checkPlateInPark(coupon.getIssueID(), coupon.getPlate());
				break;
			case -1:
				checkPlateInPark(coupon.getIssueID(), coupon.getPlate());

				// Bit 2 selects lend and anything else selects return, matching the label
				// loadCoupon gave the item.
				if (BitUtils.getBit(coupon.getGiveFlag(), 2) == 1)
				{
					operateType = 2;
				}
				else
				{
					operateType = 3;
				}
				break;
			case OPTION_REPLACE_PLATE:
				operateType = 4;
				// With fewer than two cars there is no other plate to move to, so the user is
				// offered PlateAddActivity, whose result resumes in onActivityResult. A null car
				// list runs neither branch.
				if (UserConfig.getUser().getCars() != null
						&& UserConfig.getUser().getCars().size() < 2)
				{
					new AlertDialog.Builder(NewCouponDetailActivity.this,
							R.style.AlertDialog)
							.setTitle("请先绑定其他车牌")
							.setIcon(android.R.drawable.ic_dialog_info)
							.setPositiveButton(
									"确定",
									new DialogInterface.OnClickListener()
									{
										public void onClick(
												DialogInterface dialog,
												int whichButton)
										{
											Intent intent = new Intent(
													NewCouponDetailActivity.this,
													PlateAddActivity.class);
											startActivityForResult(intent,
													REQUEST_PLATE_ADD);
											dialog.dismiss();
										}
									}).setNegativeButton("取消", null).show();
				}
				else
				{
					if (UserConfig.getUser().getCars() != null
							&& UserConfig.getUser().getCars().size() >= 2)
					{
						// Uses two passes: the first counts the cars whose plate differs from the
						// coupon's, ignoring case, to size the array, and the second fills it. For
						// example, cars A, B and C with coupon plate b give plateNos {A, C}.
						int camount = 0;
						for (int i = 0; i < UserConfig.getUser().getCars().size(); i++)
						{
							AppCar car = UserConfig.getUser().getCars().get(i);
							if (!car.getPlateNo().equalsIgnoreCase(
									coupon.getPlate()))
							{
								camount++;
							}
						}
						final String[] plateNos = new String[camount];
						int index = 0;
						for (int i = 0; i < UserConfig.getUser().getCars()
								.size(); i++)
						{
							AppCar car = UserConfig.getUser().getCars().get(i);
							if (!car.getPlateNo().equalsIgnoreCase(
									coupon.getPlate()))
							{
								plateNos[index] = UserConfig.getUser().getCars()
										.get(i).getPlateNo();
								index++;
							}
						}
						// The first plate is preselected, but nothing happens until a plate is
						// tapped; the tapped plate is stored as newPlate before the state check.
						new AlertDialog.Builder(this, R.style.AlertDialog)
								.setTitle("请选择需要更换的车牌")
								.setIcon(android.R.drawable.ic_dialog_info)
								.setSingleChoiceItems(plateNos, 0,
										new DialogInterface.OnClickListener()
										{
											public void onClick(
													DialogInterface dialog,
													int which)
											{
												String plateNo = plateNos[which];
												newPlate = plateNo;

												dialog.dismiss();
												checkPlateInPark(
														coupon.getIssueID(),
														coupon.getPlate());
											}

										}).setNegativeButton("取消", null).show();
					}
				}
				break;
			default:
				showToast("不支持此功能，请检查是否有新版本");
				break;
		}
	}
}
