package app.cordova.plugin.task;

import android.view.View;

import com.fenvetix.android.cordova.cordovaplugin.RalteNiaViewPluginTheme2;

import f.q.a.a_2;
import f.q.a.o;

public class RalteNiaAnimationListener implements a_2.a_3
{
    public final RalteNiaViewPluginTheme2 popView;

    public RalteNiaAnimationListener(RalteNiaViewPluginTheme2 popView) {
        this.popView = popView;
    }

    @Override
    public void a(a_2 animation) {
    }

    @Override
    public void b(a_2 animation) {

    }

    @Override
    public void c(a_2 animation) {

    }

    @Override
    public void d(a_2 animation) {

        popView.adView.setVisibility(View.INVISIBLE);
        popView.exitAnimator = o.b(popView.adTop, popView.anchorPoint.y);
        popView.exitAnimator.a(300L);
        popView.exitAnimator.d();
        popView.animationState = 1;
        popView.invalidate();
    }
}
