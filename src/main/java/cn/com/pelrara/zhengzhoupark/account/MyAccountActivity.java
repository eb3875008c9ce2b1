/*
 * Shows the current user's phone number, name and head image, and lets the user replace the head
 * image by camera or gallery, crop it to a square, and upload it. A tap on the head row shows a
 * photo-source panel. The option chosen sets imageSource and headImagePath. onActivityResult then
 * passes the camera or picker result to cropImage, and the crop result leads to uploadHeadImage.
 * imageSource and headImagePath are the state shared across these steps, and they are saved so
 * that onCreate can resume a capture after the activity is recreated. Other rows open the QR code,
 * phone and name screens, or log the user out.
 */
package cn.com.pelrara.zhengzhoupark.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.com.pelrara.mobilepark.confusion.ApiUrls;
import cn.com.pelrara.mobilepark.confusion.NetUtil;
import cn.com.pelrara.mobilepark.confusion.AppConfig;
import cn.com.pelrara.mobilepark.confusion.UserConfig;
import cn.com.pelrara.util.ImageLoader;
import cn.com.pelrara.util.view.RoundImageView;
import cn.com.pelrara.zhengzhoupark.BaseActivity;
import cn.com.pelrara.zhengzhoupark.PelraraApplication;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.ResultInfo;
import cn.com.pelrara.zhengzhoupark.bo.UserBO;
import cn.com.pelrara.zhengzhoupark.login.CheckOldTelActivity;
import cn.com.pelrara.zhengzhoupark.login.LoginActivity;
import cn.com.pelrara.zhengzhoupark.login.ModifyNickNameActivity;
import cn.com.pelrara.zhengzhoupark.netaccess.RequestFinishListener;
import cn.com.pelrara.zhengzhoupark.qrcode.CreateQRImageActivity;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import net.qiujuer.genius.blur.c;

public class MyAccountActivity extends BaseActivity implements OnClickListener{


    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult. Each result
     * is also checked against imageSource, so a result is acted on only at the step that expects
     * it.
     */
    private static final int REQUEST_CAMERA=1;//声明标识
    private static final int REQUEST_PICK_IMAGE=2;
    private static final int REQUEST_CROP=3;
	/**
	 * Page name passed to MobclickAgent in onResume and onPause.
	 */
	private static final String TAG=MyAccountActivity.class.getSimpleName();
    
    /**
     * These fields are filled by the generated view binder during ButterKnife.bind, so they must
     * stay non-private.
     */
    @Bind(R.id.iv_head)RoundImageView iv_head;	
	@Bind(R.id.rl_head_info)RelativeLayout rl_head_info;
	@Bind(R.id.iv_qrcode)ImageView iv_qrcode;	
	@Bind(R.id.rl_my_qrcode)RelativeLayout rl_my_qrcode;
    @Bind(R.id.tv_telno)TextView tv_telno;
    @Bind(R.id.rl_change_telphone)RelativeLayout rl_change_telphone;
    @Bind(R.id.tv_user_name)TextView tv_user_name;
    @Bind(R.id.rl_change_name)RelativeLayout rl_change_name;
    @Bind(R.id.rl_exit)RelativeLayout rl_exit;
    @Bind(R.id.ll_take_photo)LinearLayout ll_take_photo;
    @Bind(R.id.ll_select_file)LinearLayout ll_select_file;
    @Bind(R.id.ll_cancel)LinearLayout ll_cancel;
    /**
     * Made visible by a tap on rl_head_info and hidden again by any of the three option rows.
     */
    @Bind(R.id.rl_select_photo_style)RelativeLayout rl_select_photo_style;
    
    @Bind(R.id.iv_head_bg)ImageView iv_head_bg;
    @Bind(R.id.iv_mengcheng)ImageView iv_mengcheng;
    @Bind(R.id.iv_outedge)ImageView iv_outedge;
    
    /**
     * Output target for the camera and crop intents. It is always rebuilt from headImagePath and
     * is not saved across recreation.
     */
    private Uri imageUri=null;
    /**
     * File that capture and crop write to. It is the user's head file when that file does not
     * exist yet, otherwise the temp head file, so the current head survives until an upload
     * succeeds.
     */
    private String headImagePath="";
    private String pendingImagePath="";
    /**
     * Created during construction on the main thread, so posted runnables run on the UI thread
     * after the current message.
     */
    private Handler handler=new Handler();
    /**
     * Set before each startActivityForResult, and reset to 0 when the crop result arrives.
     */
    private int  imageSource=0;//0: for empty init source; 1 for takePic, 2 for select pic from file 3 for crop;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		// Must come before setContentView; Android rejects window features requested after content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.my_account_activity);
        // Binding has to come before initViews, because initViews uses the bound fields.
        ButterKnife.bind(this);
        initViews();
        // Saved state holds "headImage" only when onSaveInstanceState found a non-empty
        // headImagePath.
        if(savedInstanceState != null && savedInstanceState.getString("headImage") != null)
        {
        	imageSource=savedInstanceState.getInt("state");
        	 headImagePath = savedInstanceState.getString("headImage");
 	        // If the saved file still exists, state 0 reloads the head normally. State 1 means the
 	        // camera wrote the file before recreation, so the code goes straight to cropping it.
 	        // For states 2 and 3 nothing is drawn here, and the later result is matched against
 	        // the restored imageSource.
 	        if(new File(headImagePath).exists())
 	        {
 	        	if(imageSource==0)//init
 	        	{
 	        		refreshHeadImage();
 	        	}
 	        	else if(imageSource==1)
 	        	{
 	        		 // imageUri is not saved, so after recreation it is null and is rebuilt from
 	        		 // the restored path.
 	        		 if(imageUri == null)
 	 	             {
 	 	            	 imageUri = Uri.fromFile(new File(headImagePath));
 	 	             }
 	 	             cropImage(this,imageUri);
 	        	}
 	        	else if(imageSource==3)
 	        	{
 	        		
 	        	}
 	        }
 	        else
 	        {
 	        	// The file is gone, so the code falls back to the normal load from the user
 	        	// record.
 	        	refreshHeadImage();
 	        }
        }else
        	refreshHeadImage();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// An empty path means no capture was started, so nothing is saved and onCreate takes the
		// plain refresh branch.
		if(headImagePath != null&&!headImagePath.isEmpty())
		{
			outState.putString("headImage", headImagePath);
			outState.putInt("state", imageSource);
		}
        super.onSaveInstanceState(outState);
	}
	
	/**
	 * Routes the five rows and the three photo-source options to this activity's onClick, which
	 * dispatches on view id.
	 */
	private void initViews(){
		initBackButton();
		setTitleText("我的账号");
		rl_head_info.setOnClickListener(this);
		rl_my_qrcode.setOnClickListener(this);
		rl_change_name.setOnClickListener(this);
		rl_change_telphone.setOnClickListener(this);
		rl_exit.setOnClickListener(this);
		ll_take_photo.setOnClickListener(this);
		ll_select_file.setOnClickListener(this);
		ll_cancel.setOnClickListener(this);
	}
	
	/**
	 * Called from onResume, so the phone and name text follow UserConfig's current user each time
	 * the screen comes back to front. It does not touch the head image.
	 */
	private void refreshUserInfo(){
		if(UserConfig.getUser()!=null)
		{
			tv_telno.setText(UserConfig.getUser().getTelNo());
			tv_user_name.setText(UserConfig.getUser().getUserName());
		}
	}
	
	/**
	 * With no server head path, shows the default picture on the theme colour, hides the two
	 * overlay views, and deletes any cached head file for this user. Otherwise it shows the same
	 * default first, then has ImageLoader load the remote image into iv_head at 100dp square,
	 * caching it to the per-user head file.
	 */
	private void refreshHeadImage(){
		if(UserConfig.getUser()!=null)
		{
			tv_telno.setText(UserConfig.getUser().getTelNo());
			tv_user_name.setText(UserConfig.getUser().getUserName());
			if(UserConfig.getUser().getHeadImagePath()==null||UserConfig.getUser().getHeadImagePath().isEmpty())
			{
				iv_head.setImageResource(R.drawable.head_pic);
				iv_head_bg.setBackgroundColor(getResources().getColor(R.color.theme_color));
				iv_mengcheng.setVisibility(View.GONE);
				iv_outedge.setVisibility(View.GONE);
                if(new File(PelraraApplication.getInstance().getHeadImageFilePath(UserConfig.getUserId())).exists())
                {
                	new File(PelraraApplication.getInstance().getHeadImageFilePath(UserConfig.getUserId())).delete();
                }
			}else{
				iv_head.setImageResource(R.drawable.head_pic);
				iv_head_bg.setBackgroundColor(getResources().getColor(R.color.theme_color));
				iv_mengcheng.setVisibility(View.GONE);
				iv_outedge.setVisibility(View.GONE);
				String imageUrl=UserConfig.getUser().getHeadImagePath().startsWith("http://")?UserConfig.getUser().getHeadImagePath():AppConfig.getServerUrl()+UserConfig.getUser().getHeadImagePath();
		        String outPutPath = PelraraApplication.getInstance().getHeadImageFilePath(UserConfig.getUserId());
		        // The tag holds a Cancelable. Its cancel() decodes the cached head file at 100dp
		        // square, sets c.c(decoded, 20, false) on iv_head_bg, recycles the decoded bitmap
		        // and shows the two overlay views. If the file is missing or cannot be decoded, it
		        // does nothing.
		        iv_head.setTag(new ImageLoader.Cancelable(){
					@Override
					public void cancel() {
						if(new File(PelraraApplication.getInstance().getHeadImageFilePath(UserConfig.getUserId())).exists())
		                {
							Bitmap filteredImage=ImageLoader.getInstance().decodeBitmap(PelraraApplication.getInstance().getHeadImageFilePath(UserConfig.getUserId()), PelraraApplication.dpToPx(100f), PelraraApplication.dpToPx(100f));
					        if(filteredImage!=null)
					        {
					        	Bitmap blurredImage=c.c(filteredImage, 20, false);
					        	iv_head_bg.setImageBitmap(blurredImage);
					        	filteredImage.recycle();
					        	iv_mengcheng.setVisibility(View.VISIBLE); 
					        	iv_outedge.setVisibility(View.VISIBLE);
					        }
		                }
						
					}
		        	
		        });
		        ImageLoader.getInstance().loadImageWithSize(iv_head,R.drawable.head_pic,imageUrl, outPutPath, PelraraApplication.dpToPx(100f), PelraraApplication.dpToPx(100f),true);
			}
		}
	}
	
	 @Override
	protected void onPause() {
		 // The page end is recorded before super.onPause, mirroring onResume, which records the
		 // page start after super.onResume.
		 MobclickAgent.onPageEnd(TAG);
		 MobclickAgent.onPause(this);
	     super.onPause();
	}
	 
	 @Override
	    protected void onResume() {
	        super.onResume();
	        refreshUserInfo();
	        MobclickAgent.onPageStart(TAG);
	    	MobclickAgent.onResume(this);
	}
	 
	 @Override
	public void onConfigurationChanged(Configuration newConfig) {
		 super.onConfigurationChanged(newConfig);
	}
	 
	 @Override
 	protected void onDestroy() {
		 super.onDestroy();
	}  
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.rl_head_info:
			// The cancel branch disables ll_cancel, so it is enabled again each time the panel
			// opens.
			ll_cancel.setClickable(true);
			rl_select_photo_style.setVisibility(View.VISIBLE);
			rl_select_photo_style.startAnimation(AnimationUtils.loadAnimation(MyAccountActivity.this, R.anim.footer_appear));
			break;
		case R.id.rl_my_qrcode:
			Intent toQRCodeIntent = new Intent(this,CreateQRImageActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("type", "userQRCode");
			toQRCodeIntent.putExtras(bundle);
			startActivity(toQRCodeIntent);
			break;
		case R.id.rl_change_telphone:
			startActivity(new Intent(this,CheckOldTelActivity.class));
			break;
		case R.id.rl_change_name:
			startActivity(new Intent(this,ModifyNickNameActivity.class));
			break;
		case R.id.rl_exit:
			logout();
			break;
		case R.id.ll_take_photo:
			imageSource=1;
			// Picks the capture target. If no head file exists, the capture goes there directly.
			// If one exists, it goes to the temp path, and a successful upload later renames the
			// temp file over the head file.
			headImagePath=PelraraApplication.getInstance().getHeadImageFilePath(UserConfig.getUserId());
			if(new File(headImagePath).exists())
			{
				headImagePath=PelraraApplication.getInstance().getTempHeadImageFilePath(UserConfig.getUserId());
			}
			// imageUri follows headImagePath, so each capture and its crop write the file chosen above.
			imageUri = Uri.fromFile(new File(headImagePath));
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);//create takePhoto intent
             intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);//link intent to path
             // The result comes back through onActivityResult with REQUEST_CAMERA. The panel hides
             // right after launch.
             startActivityForResult(intent,REQUEST_CAMERA);
			rl_select_photo_style.setVisibility(View.GONE);
			rl_select_photo_style.startAnimation(AnimationUtils.loadAnimation(MyAccountActivity.this, R.anim.footer_disappear));
			break;
		case R.id.ll_select_file:
			// imageSource is set before launching the picker. headImagePath is chosen after the
			// launch but still inside this click, so it is in place before onActivityResult can
			// run, and cropImage uses it as its output.
			imageSource=2;
			 pickImageFromGallery(this);
			 headImagePath=PelraraApplication.getInstance().getHeadImageFilePath(UserConfig.getUserId());
			 if(new File(headImagePath).exists())
			 {
				 headImagePath=PelraraApplication.getInstance().getTempHeadImageFilePath(UserConfig.getUserId());
			 }
			rl_select_photo_style.setVisibility(View.GONE);
			rl_select_photo_style.startAnimation(AnimationUtils.loadAnimation(MyAccountActivity.this, R.anim.footer_disappear));
			break;
		case R.id.ll_cancel:
			// Stops repeated cancel taps while the panel animates out; the next head-row tap
			// enables it again.
			ll_cancel.setClickable(false);
			rl_select_photo_style.setVisibility(View.GONE);
			rl_select_photo_style.startAnimation(AnimationUtils.loadAnimation(MyAccountActivity.this, R.anim.footer_disappear));
			break;
		default:
			break;
		}
	}
	
	/**
	 * Acts only when logged in. After confirmation it sends a GET to the logout URL with the phone
	 * number, the stored password, loginType "0" and the device token. Both outcomes clear the
	 * login flag and user info, finish this screen and the main activity if it is alive, and open
	 * LoginActivity. Only the success path also finishes the home activity.
	 */
	private void logout(){
		if(UserConfig.isLogin()){
			new AlertDialog.Builder(this, R.style.AlertDialog)
			.setTitle("退出登录")
			.setMessage("是否退出登录")
			.setPositiveButton(R.string.button_positive, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Map<String,String> params=new HashMap<String, String>();
					params.put("username", UserConfig.getUser().getTelNo());
					params.put("pwd", UserConfig.getUserPassword());
					params.put("loginType", "0");
					params.put("deviceToken", UserConfig.getDeviceToken());
					NetUtil.sendRequestForObject(MyAccountActivity.this, NetUtil.METHOD_GET, ApiUrls.getLogoutUrl(),params, ResultInfo.class,new NetUtil.ObjectCallback() {
						@Override
						public <T> void onObject(T object) {
							UserConfig.setLogin(false);
							PelraraApplication.getInstance().clearUserInfo();
							MyAccountActivity.this.finish();
							if(PelraraApplication.getInstance().isMainActivityAlive()){
								PelraraApplication.getInstance().mainActivity.finish();
							}
							if(PelraraApplication.getInstance().isHomeActivityAlive()){
								PelraraApplication.getInstance().homeActivity.finish();
							}
							Intent toLoginIntent = new Intent(MyAccountActivity.this, LoginActivity.class);
							startActivity(toLoginIntent);
						}
					}, new NetUtil.ErrorCallback() {
						
						@Override
						public void onError(String user) {
							UserConfig.setLogin(false);
							PelraraApplication.getInstance().clearUserInfo();
							MyAccountActivity.this.finish();
							if(PelraraApplication.getInstance().isMainActivityAlive()){
								PelraraApplication.getInstance().mainActivity.finish();
							}
							Intent toLoginIntent = new Intent(MyAccountActivity.this, LoginActivity.class);
							startActivity(toLoginIntent);
							
						}
					}, null);
					
				}
			})
			.setNegativeButton(R.string.button_negative, null)
			.create().show();
		}else{
			showToast("您尚未登录");
		}
	}
	private void pickImageFromGallery(Activity activity) 
	{
	    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.INTERNAL_CONTENT_URI);
	    intent.setType("image/*");
	    activity.startActivityForResult(intent, REQUEST_PICK_IMAGE);
	}
	
	/**
	 * imageUri is reset from headImagePath, so the crop output always goes to the file chosen in
	 * onClick, even when source is a gallery URI. The extras ask for a 1:1 crop of dpToPx(100)
	 * pixels per side, saved as JPEG to that file, without face detection.
	 */
	private void cropImage(Activity activity, Uri source) {
        imageUri = Uri.fromFile(new File(headImagePath));
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");//源图片uri
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", PelraraApplication.dpToPx(100f));
        intent.putExtra("outputY", PelraraApplication.dpToPx(100f));
        intent.putExtra("return-data", false);//不以Bitmap形式返回
        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);//输出裁剪结果到目标Uri
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        activity.startActivityForResult(intent, REQUEST_CROP);
         // Set after launching the crop. The result is delivered later on the main thread, so
         // onActivityResult still sees 3. For a camera flow this moves imageSource from 1 to 3.
         imageSource=3;
     }
	 
	 
	 @Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	 {
	     // These three checks are independent ifs, and each requires imageSource to match its
	     // step. Camera and picker results need RESULT_OK; the crop result checks only that data
	     // is non-null and that the output file exists.
	     if(requestCode == REQUEST_CAMERA && resultCode == Activity.RESULT_OK&&imageSource==1)
	     {
	         cropImage(this,imageUri);
	     }
	     if(requestCode == REQUEST_PICK_IMAGE && resultCode == Activity.RESULT_OK&&imageSource==2)
	     {
	         cropImage(this,data.getData());
	     }
	     if(requestCode == REQUEST_CROP&&imageSource==3)
	     {
	    	 // Reset before anything else, so a recreation after this point goes through the plain
	    	 // refresh branch in onCreate.
	    	 imageSource=0;
	    	 if (data != null) {  
                 // bitmap is null when the crop returned no "data" extra. In that case the
                 // background is drawn from c.c applied to the file decoded at 100 by 100.
                 Bitmap bitmap = data.getParcelableExtra("data");
                 if(new File(headImagePath).exists())
                 {
                	 //deal image
                     if(bitmap==null)
                     {
	                     Bitmap filteredImage=ImageLoader.getInstance().decodeBitmap(headImagePath, 100, 100);
	                     filteredImage=c.c(filteredImage, 20, false);
				         iv_head_bg.setImageBitmap(filteredImage);
				         iv_mengcheng.setVisibility(View.VISIBLE); 
						 iv_outedge.setVisibility(View.VISIBLE);
                     }
                     // iv_head is cleared and a layout requested. The new file is then decoded in
                     // a posted runnable, so it is set on a later pass of the main loop.
                     iv_head.setImageDrawable(null);
                     iv_head.requestLayout();
                     Map<String,String> params=new HashMap<String, String>();
                     // The key "headPic" maps to the local file, which uploadFiles sends as the
                     // file part.
                     params.put("headPic", headImagePath);
                     uploadHeadImage(params);
                     handler.post(new Runnable() {
						@Override
						public void run() {
							 Bitmap result=ImageLoader.getInstance().decodeBitmap(headImagePath, PelraraApplication.dpToPx(100f), PelraraApplication.dpToPx(100f));
					         iv_head.setImageBitmap(result);
						}
					});
                 }
             }//if  
	     }
	     super.onActivityResult(requestCode, resultCode, data);
	 }
	  
     /**
      * Posts appUserID as a form field, with the cropped file. On success with a returned
      * "headPic", the user record takes the new server path, and the temp file, if any, replaces
      * the head file. On failure or error, a temp file is dropped and the view redrawn from the
      * existing head file. If there was no temp file, the capture was written straight to the head
      * path, so that file is deleted and the default picture shown.
      */
     protected void uploadHeadImage(Map<String, String> params){
    	    Map<String,String> paramsMap = new HashMap<String, String>();
    	    paramsMap.put("appUserID", Integer.toString(UserConfig.getUserId()));
    	    NetUtil.uploadFiles(MyAccountActivity.this, ApiUrls.getChangeHeadPicUrl(), paramsMap,params, new NetUtil.ResultCallback(){

				@Override
				public void onResult(ResultInfo result) {
					
					if(result!=null&&result.isSuccess()){
						showToast("更改头像成功");
						if(result.getData()!=null)
						{
							if(result.getData().containsKey("headPic"))
							{
								// This local variable shadows the headImagePath field, which is
								// not changed here.
								String headImagePath=result.getData().get("headPic").toString();
					            if(headImagePath!=null&&!headImagePath.isEmpty())
								{
					            	UserBO userBO=UserConfig.getUser();
					            	userBO.setHeadImagePath(headImagePath);
					            	UserConfig.setUser(userBO);
					            	
							        String path=PelraraApplication.getInstance().getTempHeadImageFilePath(UserConfig.getUserId());
							        if(new File(path).exists())
					                {              	 
							        	 String outPutPath = PelraraApplication.getInstance().getHeadImageFilePath(UserConfig.getUserId());
							        	 if(new File(outPutPath).exists())
							        	 {
								            	 new File(outPutPath).delete();
							            	 }
								             // The old head file is deleted first, then the temp
								             // file is renamed to the head path.
								             new File(path).renameTo(new File(outPutPath));
					          }
								}
							}
						}
					}else{

					    // Shows the server's message when it is non-empty, otherwise the default
					    // failure text.
					    showToast((result!=null&&result.getMessage()!=null&&!result.getMessage().isEmpty())?result.getMessage():"更改头像失败");
					    String path=PelraraApplication.getInstance().getTempHeadImageFilePath(UserConfig.getUserId());
	                    if(new File(path).exists())
	                    {
	                    	String headPath=PelraraApplication.getInstance().getHeadImageFilePath(UserConfig.getUserId());
	                    	if(new File(headPath).exists())
		                    {
		                    	Bitmap filteredImage=ImageLoader.getInstance().decodeBitmap(headPath, 100, 100);
		                     	filteredImage=c.c(filteredImage, 20, false);
		      				    iv_head_bg.setImageBitmap(filteredImage);
		      				    iv_mengcheng.setVisibility(View.VISIBLE); 
		    					iv_outedge.setVisibility(View.VISIBLE);
		    					iv_head.setImageDrawable(null);
		    					iv_head.requestLayout();
		    					final String path2=headPath;
		      	                handler.post(new Runnable() {
		    						@Override
		    						public void run() {
		    							 Bitmap result=ImageLoader.getInstance().decodeBitmap(path2, PelraraApplication.dpToPx(100f), PelraraApplication.dpToPx(100f));
		    					         iv_head.setImageBitmap(result);
		    						}
		    					});
		      	                
		      	                new File(path).delete();
		      	                // The field now points at the head file, which still exists, since
		      	                // the temp file was just deleted.
		      	                headImagePath=headPath;
		                    }			    				
	                    }else{
	                    	 String headPath=PelraraApplication.getInstance().getHeadImageFilePath(UserConfig.getUserId());
	                    	 if(new File(headPath).exists())
	                    	 {
	                    	     iv_head.setImageResource(R.drawable.head_pic);
					             iv_head_bg.setBackgroundColor(getResources().getColor(R.color.theme_color));
					             iv_mengcheng.setVisibility(View.GONE); 
					             iv_outedge.setVisibility(View.GONE);
	                    	     // Deleting this file returns the user to the no-head state; the
	                    	     // default picture is already shown above.
	                    	     new File(headPath).delete();
	                    	 }
	                    }
					}
				}
			}, new NetUtil.ErrorCallback(){

				@Override
				public void onError(String user) {
					// Same file handling as a failed result, after a fixed failure toast.
					showToast("更改头像失败");
					String path=PelraraApplication.getInstance().getTempHeadImageFilePath(UserConfig.getUserId());
	                if(new File(path).exists())
	                {
	                	String headPath=PelraraApplication.getInstance().getHeadImageFilePath(UserConfig.getUserId());
	                	if(new File(headPath).exists())
	                    {
	                    	Bitmap filteredImage=ImageLoader.getInstance().decodeBitmap(headPath, 100, 100);
	                    	filteredImage=c.c(filteredImage, 20, false);
	      				    iv_head_bg.setImageBitmap(filteredImage);
	      				    iv_mengcheng.setVisibility(View.VISIBLE); 
	    					iv_outedge.setVisibility(View.VISIBLE);
	    					iv_head.setImageDrawable(null);
	    					iv_head.requestLayout();
	    					final String path2=headPath;
	      	                handler.post(new Runnable() {
	    						@Override
	    						public void run() {
	    							 Bitmap result=ImageLoader.getInstance().decodeBitmap(path2, PelraraApplication.dpToPx(100f), PelraraApplication.dpToPx(100f));
	    					         iv_head.setImageBitmap(result);
	    						}
	    					});
	      	                new File(path).delete();
	      	                headImagePath=headPath;
	                    }			    				
                    }else{
                    	 String headPath=PelraraApplication.getInstance().getHeadImageFilePath(UserConfig.getUserId());
                    	 if(new File(headPath).exists())
                    	 {
                    	     iv_head.setImageResource(R.drawable.head_pic);
				     	     iv_head_bg.setBackgroundColor(getResources().getColor(R.color.theme_color));
					         iv_mengcheng.setVisibility(View.GONE); 
					         iv_outedge.setVisibility(View.GONE);
                    	     new File(headPath).delete();
                    	 }
                    }					
				}}, new RequestFinishListener(){

					@Override
					public void onFinish() {
						String path=PelraraApplication.getInstance().getTempHeadImageFilePath(UserConfig.getUserId());
		                if(new File(path).exists())
		                {
		                	String headPath=PelraraApplication.getInstance().getHeadImageFilePath(UserConfig.getUserId());
		                	if(new File(headPath).exists())
		                    {
		                    	Bitmap filteredImage=ImageLoader.getInstance().decodeBitmap(headPath, 100, 100);
		                    	filteredImage=c.c(filteredImage, 20, false);
		      				    iv_head_bg.setImageBitmap(filteredImage);
		      				    iv_mengcheng.setVisibility(View.VISIBLE); 
		    					iv_outedge.setVisibility(View.VISIBLE); 
		    					iv_head.setImageDrawable(null);
		    					iv_head.requestLayout();
		    					final String path2=headPath;
		      	                handler.post(new Runnable() {
		    						@Override
		    						public void run() {
		    							Bitmap result=ImageLoader.getInstance().decodeBitmap(path2, PelraraApplication.dpToPx(100f), PelraraApplication.dpToPx(100f));
		    					         iv_head.setImageBitmap(result);
		    						}
		    					});
		      	                new File(path).delete();
		      	                headImagePath=headPath;
		                    }			    				
	                    }else{
	                    	 String headPath=PelraraApplication.getInstance().getHeadImageFilePath(UserConfig.getUserId());
	                    	 if(new File(headPath).exists())
	                    	 {
	                    	     iv_head.setImageResource(R.drawable.head_pic);
					     	     iv_head_bg.setBackgroundColor(getResources().getColor(R.color.theme_color));
						         iv_mengcheng.setVisibility(View.GONE); 
						         iv_outedge.setVisibility(View.GONE);
	                    	     new File(headPath).delete();
	                    	 }
	                    }	
					}
				});
    }


}
