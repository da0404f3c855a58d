/*
 * Shows a splash image for 3.5 seconds and then sends the user either home or to login, depending
 * on the stored loginSelf flag. The animation is used only as a timer, and its start and end
 * callbacks do the work. With auto-login on, the start callback launches BaseService in
 * SPLASH_DOWN mode when there is a network, and the end callback opens ActivityHome and finishes
 * the host activity. With auto-login off, the end callback swaps FragmentLogina into the
 * activity_main container.
 */
package cheng.lnappofgd.view;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.Toast;

import cheng.lnappofgd.R;
import cheng.lnappofgd.dao.UserSharedPreferece;
import cheng.lnappofgd.services.BaseService;
import cheng.lnappofgd.util.NetUtil;

public class FragmentSplash extends Fragment implements Animation.AnimationListener {
    private Context mContext;
    /**
     * Read in onCreateView before the animation starts, because both animation callbacks branch on
     * it.
     */
    private boolean loginSelf = false;
    private UserSharedPreferece mPreferece;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        // Created in onCreate because onCreateView reads the login flag from it.
        mPreferece = new UserSharedPreferece(mContext);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.splash, container, false);
        //获取是否自动登录
        loginSelf = mPreferece.getBoolean("loginSelf");
        ImageView imageView = (ImageView) view.findViewById(R.id.splash_imgeview);
        //添加动画特效，这里用的具体数值。
        Animation animation = new ScaleAnimation(1.0f, 1.0f, 1.0f, 1.0f);
        animation.setDuration(3500);
        animation.setAnimationListener(this);
        imageView.startAnimation(animation);
        return view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        if (loginSelf) {
            int netState = NetUtil.getNetwordState(mContext);
            // With no network the service is not started, but the end callback still opens the
            // home screen.
            if (netState != 0) {
                //自动登陆获取服务器的内容到本地
                Intent intent = new Intent(mContext.getApplicationContext(), BaseService.class);
                intent.putExtra("serviceType", BaseService.SPLASH_DOWN);
                mContext.getApplicationContext().startService(intent);
            } else {
                Toast.makeText(mContext, "咦，没有网络耶！", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (loginSelf) {
            //执行跳转
            startActivity(new Intent(mContext.getApplicationContext(), ActivityHome.class));
            // The splash activity is finished so that Back from the home screen does not return to
            // it.
            getActivity().finish();
        } else {
            getFragmentManager().beginTransaction().replace(R.id.activity_main, new FragmentLogina(), "login").commit();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
