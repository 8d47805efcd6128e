/*
 * Lets a signed-in user view and edit their avatar, name and introduction, and request account
 * deletion. On creation it reads the stored token, fetches the user's info from ContrastBackend on
 * the IO dispatcher and fills the views on the main thread. Picking an avatar stores the cropped
 * file path in imgUrl. On save it sends either empty image bytes or PNG bytes of that image scaled
 * to 256x256, written under App.outPutPath and read back. Each backend call runs on IO and
 * switches to the main thread through a nested lifecycleScope launch.
 */
package com.selvarex.excel.activitys

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.Gravity
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.lifecycleScope

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.contrast.backend.ContrastBackend
import com.gyf.immersionbar.ImmersionBar
import com.selvarex.excel.App
import com.selvarex.excel.R
import com.selvarex.excel.MainActivity
import com.selvarex.excel.net.Api
import com.selvarex.excel.utils.ActivityManager
import com.selvarex.excel.utils.MathUtils
import com.selvarex.excel.utils.SaveUtils
import com.selvarex.excel.utils.baserecycler.GlideUtils
import com.selvarex.excel.utils.dialog.PopUpDialog
import com.selvarex.lib_base.utils.GlideEngine
import com.selvarex.lib_base.utils.SPUtil
import com.selvarex.lib_base.utils.ToastUtil
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class EditMineDataActivity : BaseActivity() {
    companion object {
        /**
         * No extras are passed; the screen loads everything from stored preferences and the
         * backend.
         */
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, EditMineDataActivity::class.java))
        }
    }

    /**
     * Created in initView, so it is null until onBaseCreate runs; shown only while a picked avatar
     * is written and read back.
     */
    private var loadDialog: Dialog? = null
    /**
     * Returns null; this screen makes its network calls through ContrastBackend instead.
     */
    override fun onApiCreate(): Api? {
        return null
    }

    /**
     * Listeners and the dialog are set up before initData starts the asynchronous fetch that fills
     * the views.
     */
    override fun onBaseCreate(savedInstanceState: Bundle?) {
        initView()
        initData()
    }

    override fun getLayoutId(): Int {
        return R.layout.act_edit_mine_layout
    }

    private fun initView() {
        ImmersionBar.with(this).init()
        setStatusBar()
        loadDialog = PopUpDialog.btmMatchLog(mContext, R.layout.popup_load, Gravity.CENTER)
        // Outside taps cannot dismiss the loader, so it stays until saveData cancels it.
        loadDialog?.setCanceledOnTouchOutside(false)
        findViewById<RelativeLayout>(R.id.headClick).setOnClickListener {
            selectImg()
        }

        findViewById<Button>(R.id.saveClick).setOnClickListener {
            saveData()
        }

        findViewById<ImageView>(R.id.backClick).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.logoutClick).setOnClickListener {
            logOut()
        }
    }

    private fun initData() {
        val token = SPUtil.getString(mContext, "apptoken", "apptoken_key")
        lifecycleScope.launch(Dispatchers.IO) {
            // Runs on IO; data may be null, so each field below is read with a safe call.
            val userInfo = ContrastBackend.getInstance(mContext).obtainUserInfo(token).data
            lifecycleScope.launch(Dispatchers.Main) {
                // With no avatar URL the default drawable is shown. An empty name or introduction
                // leaves that EditText with its layout text.
                if (!userInfo?.avatar.isNullOrEmpty()) GlideUtils.loadCircleImage(
                    findViewById(R.id.headImg),
                    userInfo?.avatar
                )
                else findViewById<ImageView>(R.id.headImg).setImageResource(R.drawable.head_def_img)

                if (!userInfo?.name.isNullOrEmpty()) findViewById<EditText>(R.id.usernameEdit).setText(
                    userInfo?.name
                )
                if (!userInfo?.introduction.isNullOrEmpty()) findViewById<EditText>(R.id.signatureEdit).setText(
                    userInfo?.introduction
                )
            }
        }
    }

    /**
     * 选择头像
     */
    var imgUrl: String? = null
    private fun selectImg() {
        // Opens the gallery for one image with no camera option, crops it with a circular dim
        // layer at quality 90 and compresses it. The callback gets the result.
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .imageEngine(GlideEngine.createGlideEngine())
            .theme(R.style.picture_default_style)
            .isWeChatStyle(true)
            .maxSelectNum(1)
            .minSelectNum(1)
            .imageSpanCount(4)
            .isReturnEmpty(false)
            .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            .selectionMode(PictureConfig.SINGLE)
            .isSingleDirectReturn(true)
            .isCamera(false)
            .isZoomAnim(true)
            .isEnableCrop(true)
            .isCompress(true)
            .synOrAsy(true)
            .freeStyleCropEnabled(true)
            .circleDimmedLayer(true)
            .cutOutQuality(90)
            .minimumCompressSize(100)
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: MutableList<LocalMedia>) {
                    result.forEach {
                        // cutPath is the cropped file. With maxSelectNum(1) the loop runs once,
                        // and imgUrl keeps the path that saveData decodes.
                        imgUrl = it.cutPath
                        Glide.with(mContext).load(imgUrl).apply(
                            RequestOptions.bitmapTransform(CircleCrop())
                        ).into(findViewById<ImageView>(R.id.headImg))
                    }
                }

                // Cancelling keeps any earlier imgUrl and preview, so an earlier pick is still
                // saved.
                override fun onCancel() {

                }
            })
    }

    /**
     * 注销登录
     */
    private fun logOut() {
        lifecycleScope.launch(Dispatchers.IO) {
            // Deletion is requested by MathUtils.getBlueId rather than the token. Its return value
            // is not checked, so the toast and local logout below follow it.
            val blueId = MathUtils.getBlueId(mContext)
            ContrastBackend.getInstance(mContext).deleteAccount(blueId)
            lifecycleScope.launch(Dispatchers.Main){
                ToastUtil.showShort(mContext,"账号注销申请已提交，24小时内注销完毕，重新登录将会取消注销操作")
                // Clearing the token and setting pay_status to "0" signs the user out locally
                // before ActivityManager.exit and a fresh MainActivity start.
                SPUtil.save(mContext, "apptoken", "apptoken_key", null)
                SPUtil.save(mContext, "pay_status", "pay_status_key", "0")
                finish()
                ActivityManager.exit()
                MainActivity.startActivity(mContext)
            }
        }
    }

    /**
     * 保存资料
     */
    private fun saveData() {
        val token = SPUtil.getString(mContext, "apptoken", "apptoken_key")
        // Inputs are read on the main thread before any coroutine starts, so later typing does not
        // change this save.
        val userName = findViewById<EditText>(R.id.usernameEdit).text.toString()
        val signature = findViewById<EditText>(R.id.signatureEdit).text.toString()
        if (imgUrl.isNullOrBlank()) {
            // With no new avatar, an empty byte array goes as the image.
            saveEdit(token, userName, signature, byteArrayOf())
        } else {
            loadDialog?.show()
            // Decoding and scaling run on the main thread. The 256x256 target ignores aspect
            // ratio, so a 400x300 crop is stretched to square.
            val decodeFile = BitmapFactory.decodeFile(imgUrl)
            val zoomImg = Bitmap.createScaledBitmap(decodeFile, 256, 256, true)
            val picName = System.currentTimeMillis().toString()
            lifecycleScope.launch(Dispatchers.IO) {
                SaveUtils.savePhotoToSDCard(mContext, zoomImg, App.outPutPath, picName)
                val readFile = SaveUtils.readFile(File(App.outPutPath + "/$picName" + ".png"))
                lifecycleScope.launch(Dispatchers.Main) {
                    // The loader closes on the main thread before the upload starts.
                    loadDialog?.cancel()
                    saveEdit(token, userName, signature, readFile)
                }
            }
        }
    }

    /**
     * 编辑信息
     */
    private fun saveEdit(token: String, userName: String, signature: String, readFile: ByteArray) {
        // result.message is shown whatever it says, and the screen finishes in every case.
        lifecycleScope.launch(Dispatchers.IO) {
            val result = ContrastBackend.getInstance(mContext)
                .editUserInfo(token, userName, readFile, signature)
            lifecycleScope.launch(Dispatchers.Main) {
                ToastUtil.showShort(mContext, result.message)
                finish()
            }
        }
    }
}
