/*
 * Bottom sheet of publishing choices shown over a BaseNoMvpActivity. Every choice first checks the
 * activity's userId. Most media choices then check runtime permissions: if one is missing, an
 * explanatory BaseDialog asks for them through RxPermissions on confirm; otherwise the request is
 * made at once, and a grant starts the matching screen. The live choice goes through goLive, which
 * asks the server for push info before picking a screen. The collect choice goes through
 * goWebView, which fetches a URL to open.
 */
package com.sellerix.selrelor.ui.view.dialog;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.google.gson.JsonObject;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.base.AppConfig;
import com.sellerix.selrelor.base.BaseNoMvpActivity;
import com.sellerix.selrelor.http.Callback;
import com.sellerix.selrelor.model.live.LivePushInfo;
import com.sellerix.selrelor.ui.live.PushActivity;
import com.sellerix.selrelor.ui.login.LoginActivity;
import com.sellerix.selrelor.ui.publish.PublishArticleActivity;
import com.sellerix.selrelor.ui.publish.PublishDynamicActivity;
import com.sellerix.selrelor.ui.publish.PublishLiveActivity;
import com.sellerix.selrelor.ui.publish.SelectVideoActivity;
import com.sellerix.selrelor.ui.question.FastQuestionActivity;
import com.sellerix.selrelor.utils.ToastUtils;
import com.sellerix.selrelor.webview.WebActivity;
import com.selrelor.svideo.record.RecordVideoActivity;
import com.tbruyelle.rxpermissions2.RxPermissions;

public class PublishDialog extends Dialog {
    private Context mContext;
    private RxPermissions mRxPermissions;
    private BaseNoMvpActivity mBaseNoMvpActivity;

    /**
     * The context must be a BaseNoMvpActivity, since it is cast here. The RxPermissions instance
     * is bound to that activity and shared by all handlers.
     */
    public PublishDialog(Context context) {
        super(context, R.style.customDialog);
        this.mContext = context;
        mBaseNoMvpActivity = (BaseNoMvpActivity) context;
        mRxPermissions = new RxPermissions(mBaseNoMvpActivity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_publish_new);

        // The close button only dismisses; setCancelable(true) below also lets the back key close
        // the sheet.
        findViewById(R.id.iv_close).setOnClickListener(v -> dismiss());

        findViewById(R.id.ll_publish_news).setOnClickListener(v -> {
            // A userId of 0 opens LoginActivity without dismissing the sheet, so it is still
            // showing when the user comes back; every choice starts with this check.
            if (mBaseNoMvpActivity.userId==0) {
                startActivity(LoginActivity.class);
            } else {
                // Articles need no permissions, so the screen opens directly and the sheet closes.
                startActivity(PublishArticleActivity.class);
                dismiss();
            }

        });
        findViewById(R.id.ll_publish_dynamic).setOnClickListener(v -> {
            if (mBaseNoMvpActivity.userId==0) {
                startActivity(LoginActivity.class);
            } else {
                // lacksPermissions is true when any of the four storage, camera and audio
                // permissions is denied. Only then is the rationale dialog shown before the system
                // prompt.
                if (lacksPermissions(mContext)){
                    new BaseDialog.Builder(mContext)
                            .setMessage("需要相机和音频权限以及存储权限用于快速提问")
                            .setPositiveButton("确定", (dialog, i) -> {
                                // The request runs only after the user confirms the rationale, and
                                // its result arrives later, after this handler has returned.
                                mRxPermissions.request(
                                        Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                                        Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                        .subscribe(aBoolean -> {
                                            if (aBoolean){
                                                startActivity(PublishDynamicActivity.class);
                                            }else {
                                                ToastUtils.toast("没有读写权限及相机和音频权限");
                                            }
                                        });

                                // Dismissing the rationale does not wait for the permission
                                // result; the subscription still starts the screen when the result
                                // arrives.
                                dialog.dismiss();
                            }).setNegativeButton("取消", (dialog, i) -> {
                        dialog.dismiss();
                    }).create().show();
                }else {
                    // When nothing is missing, RxPermissions reports a grant without prompting, so
                    // the screen opens right away.
                    mRxPermissions.request(
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
                            .subscribe(b -> {
                                if (b) {
                                    startActivity(PublishDynamicActivity.class);
                                }else {
                                    ToastUtils.toast("没有读写权限及相机和音频权限");
                                }
                            });
                }
                // The sheet closes as soon as either path has begun, before any permission result.
                // The later startActivity goes through mContext, not through this dialog's window.
                dismiss();
            }

        });
        findViewById(R.id.ll_publish_question).setOnClickListener(v -> {
            if (mBaseNoMvpActivity.userId==0) {
                startActivity(LoginActivity.class);
            } else {
                // Same flow as the dynamic choice, ending in FastQuestionActivity.
                if (lacksPermissions(mContext)){
                    new BaseDialog.Builder(mContext)
                            .setMessage("需要相机和音频权限以及存储权限用于快速提问")
                            .setPositiveButton("确定", (dialog, i) -> {
                                mRxPermissions.request(
                                        Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                                        Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                        .subscribe(aBoolean -> {
                                            if (aBoolean){
                                                startActivity(FastQuestionActivity.class);
                                            }else {
                                                ToastUtils.toast("没有读写权限");
                                            }
                                        });

                                dialog.dismiss();
                            }).setNegativeButton("取消", (dialog, i) -> {
                        dialog.dismiss();
                    }).create().show();
                }else {
                    mRxPermissions.request(
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
                            .subscribe(b -> {
                                if (b) {
                                    startActivity(FastQuestionActivity.class);
                                }else {
                                    ToastUtils.toast("没有读写权限及相机和音频权限");
                                }
                            });
                }
                dismiss();
            }
        });
        findViewById(R.id.ll_publish_video).setOnClickListener(v -> {
            if (mBaseNoMvpActivity.userId==0) {
                startActivity(LoginActivity.class);
            }else {
                // Same flow again, ending in SelectVideoActivity.
                if (lacksPermissions(mContext)){
                    new BaseDialog.Builder(mContext)
                            .setMessage("需要相机和音频权限以及存储权限用于选择视频")
                            .setPositiveButton("确定", (dialog, i) -> {
                                mRxPermissions.request(
                                        Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                                        , Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
                                        .subscribe(aBoolean -> {
                                            if (aBoolean){
                                                startActivity(SelectVideoActivity.class);
                                            }else {
                                                ToastUtils.toast("没有读写权限");
                                            }
                                        });
                                dialog.dismiss();
                            }).setNegativeButton("取消", (dialog, i) -> {
                        dialog.dismiss();
                    }).create().show();
                }else {
                    mRxPermissions.request(
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
                            .subscribe(b -> {
                                if (b) {
                                    startActivity(SelectVideoActivity.class);
                                }else {
                                    ToastUtils.toast("没有读写权限及相机和音频权限");
                                }
                            });
                }
                dismiss();
            }
        });
        findViewById(R.id.ll_publish_svideo).setOnClickListener(v -> {
            if (mBaseNoMvpActivity.userId==0) {
                startActivity(LoginActivity.class);
            }else {
                // This check covers only camera and audio, while both request calls below ask for
                // all four permissions. So missing storage alone skips the rationale and goes
                // straight to the system prompt.
                if (lacksRecordPermissions(mContext)){

                    new BaseDialog.Builder(mContext)
                            .setMessage("需要相机和音频权限以及存储权限用于拍摄视频")
                            .setPositiveButton("确定", (dialog, i) -> {
                                mRxPermissions.request(
                                        Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
                                        .subscribe(aBoolean -> {
                                            if (aBoolean){
                                                startActivity(RecordVideoActivity.class);
                                            }else {
                                                ToastUtils.toast("没有读写权限及相机和音频权限");
                                            }
                                        });
                                // On this path the sheet is never dismissed, so it stays under the
                                // recorder screen or stays open after a denial.
                                dialog.dismiss();
                            }).setNegativeButton("取消", (dialog, i) -> {
                        dialog.dismiss();
                    }).create().show();
                }else {
                    // Here the sheet closes only on a grant; a denial shows no toast and leaves
                    // the sheet open.
                    mRxPermissions.request(
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
                            .subscribe(b -> {
                                if (b) {
                                    startActivity(RecordVideoActivity.class);
                                    dismiss();
                                }
                            });
                }

            }
        });
        findViewById(R.id.ll_publish_live).setOnClickListener(v -> {
            if (mBaseNoMvpActivity.userId==0) {
                startActivity(LoginActivity.class);
            }else {

                // The live handler never dismisses the sheet itself; goLive closes it once it has
                // chosen the next screen.
                if (lacksPermissions(mContext)){
                    new BaseDialog.Builder(mContext)
                            .setMessage("需要相机和音频权限以及存储权限用于开启直播")
                            .setPositiveButton("确定", (dialog, i) -> {
                                mRxPermissions.request(
                                        Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
                                        .subscribe(b -> {
                                            if (b) {
                                                // goLive is entered only after a grant, and it
                                                // requests camera and audio again before streaming.
                                                goLive();
                                            }else {
                                                ToastUtils.toast("没有读写权限及相机和音频权限");
                                            }
                                        });
                                dialog.dismiss();
                            }).setNegativeButton("取消", (dialog, i) -> {
                        dialog.dismiss();
                    }).create().show();
                }else {
                    mRxPermissions.request(
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
                            .subscribe(b -> {
                                if (b) {
                                    goLive();
                                }else {
                                    ToastUtils.toast("没有读写权限及相机和音频权限");
                                }
                            });
                }

            }
        });
        findViewById(R.id.ll_collect_message).setOnClickListener(v -> {
            if (mBaseNoMvpActivity.userId==0) {
                startActivity(LoginActivity.class);
            }else {
                // AppConfig.IS_YANGLIN gates this choice. When it is false, the activity shows a
                // message and the sheet stays open; when it is true, goWebView fetches the page
                // URL.
                if (!AppConfig.IS_YANGLIN) {
                    mBaseNoMvpActivity.show("抱歉，该地区尚未开放此功能");
                } else {
                    goWebView();
                }
            }
        });

        Window dialogWindow = getWindow();
        setCancelable(true);
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        dialogWindow.setWindowAnimations(R.style.share_dialogstyle);
        // Full width, content height and bottom gravity make the window a bottom sheet. The values
        // take effect through the setAttributes call that follows.
        p.width = ViewGroup.LayoutParams.MATCH_PARENT;
        p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setAttributes(p);

    }

    /**
     * Starts the given screen with a plain intent built from the stored context, with no extras or
     * flags.
     */
    private void startActivity(Class<?> clazz) {
        mContext.startActivity(new Intent(mContext, clazz));
    }

    /**
     * Asks the server for live push info through the activity's execute and a Callback. Missing
     * info or any audit state other than 1 opens PublishLiveActivity, and so does a request error;
     * both close the sheet. With audit state 1 it asks again for camera and audio only. A grant
     * opens PushActivity with the info under the extra key LivePushInfo; a denial does nothing and
     * the sheet stays open.
     */
    private void goLive() {
        mBaseNoMvpActivity.execute(
                mBaseNoMvpActivity.getApi().gainLivePush(),
                new Callback<LivePushInfo>(mBaseNoMvpActivity) {
                    @Override
                    protected void onSuccess(LivePushInfo livePushInfo) {
                        if (livePushInfo == null || livePushInfo.getAuditState() != 1) {
                            PublishDialog.this.startActivity(PublishLiveActivity.class);
                            PublishDialog.this.dismiss();
                        } else {

                            mRxPermissions.request(
                                    Manifest.permission.CAMERA,
                                    Manifest.permission.RECORD_AUDIO)
                                    .subscribe(aBoolean -> {
                                        if (aBoolean) {
                                            // The intent is built from the activity rather than
                                            // mContext; both are the same object, since the
                                            // constructor cast one to get the other.
                                            Intent intent = new Intent(mBaseNoMvpActivity, PushActivity.class);
                                            intent.putExtra("LivePushInfo", livePushInfo);
                                            mBaseNoMvpActivity.startActivity(intent);
                                            PublishDialog.this.dismiss();
                                        }
                                    });


                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // super.onError runs the base Callback error handling first, then this
                        // falls back to the setup screen.
                        super.onError(e);
                        PublishDialog.this.startActivity(PublishLiveActivity.class);
                        PublishDialog.this.dismiss();
                    }
                });

    }

    /**
     * 诚信档案
     */
    private void goWebView() {
        // Builds a request body with id 1, wraps it with createParams and asks the server for a
        // page URL. On success the sheet always closes, and WebActivity opens with the URL under
        // the key url only when the response is not null. Failures are left to the base Callback.
        JsonObject requestObject = new JsonObject();
        requestObject.addProperty("id", 1);
        mBaseNoMvpActivity.execute(
                mBaseNoMvpActivity.getApi().gainChengXinUrl(mBaseNoMvpActivity.createParams(requestObject)),
                new Callback<String>(mBaseNoMvpActivity) {
                    @Override
                    protected void onSuccess(String s) {
                        PublishDialog.this.dismiss();
                        if (s != null) {
                            Intent intent = new Intent(mBaseNoMvpActivity, WebActivity.class);
                            intent.putExtra("url", s);
                            mBaseNoMvpActivity.startActivity(intent);
                        }
                    }
                });
    }

    /**
     * Storage, camera and audio permissions checked by lacksPermissions; used by every media
     * choice except the short video one.
     */
    public String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO};

    /**
     * Only camera and audio; checked before the short video choice.
     */
    public String[] recordPermissions = {Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO};

    /**
     * 判断是否缺少权限
     */
    public  boolean lacksPermissions(Context mContexts) {
        // Stops at the first denied permission; an empty array would give false.
        for (String permission : permissions) {
            if (lacksPermission(mContexts, permission)) {
                return true;
            }
        }
        return false;
    }
    public  boolean lacksRecordPermissions(Context mContexts) {
        for (String permission : recordPermissions) {
            if (lacksPermission(mContexts, permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否缺少某个权限
     */
    private static boolean lacksPermission(Context mContexts, String permission) {
        // checkSelfPermission returns either granted or denied, so this is true exactly when the
        // permission is not granted.
        return ContextCompat.checkSelfPermission(mContexts, permission) ==
                PackageManager.PERMISSION_DENIED;
    }
}
