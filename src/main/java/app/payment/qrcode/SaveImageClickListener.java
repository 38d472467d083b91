/*
 * Each click saves the fragment's image through saveImage(true) while imageSaved is false; once it
 * is true, clicks only show a toast with the stored image path.
 */
package app.payment.qrcode;

import android.view.View;

import com.fenvetix.library.util.ToastUtil;

/**
 * 保存图片
 * */
public class SaveImageClickListener implements View.OnClickListener {

  public final ScanBillResultFragment fragment;

  public SaveImageClickListener(ScanBillResultFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    if (!fragment.imageSaved) {
      fragment.saveImage(true);
    } else {
      fragment.getActivity();
      ToastUtil.showToast((CharSequence) ("图片已经存在，路径:" + fragment.imagePath));
    }
  }
}
