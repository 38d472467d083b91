package app.raltenia;

import com.fenvetix.android.activity.main.view.RalteNiaView;

import f.q.a.a_2;
import f.q.a.o;

public class RalteNiaAnimationListener implements a_2.a_3 {
    public final RalteNiaView ralteNiaView;

    public RalteNiaAnimationListener(RalteNiaView ralteNiaView) {
        this.ralteNiaView = ralteNiaView;
    }

    @Override
    public void d(a_2 arg1) {
        this.ralteNiaView.adView.setVisibility(4);
        this.ralteNiaView.exitAnimator = o.b(ralteNiaView.adViewY, ralteNiaView.anchorCenter.y);
        this.ralteNiaView.exitAnimator.a(300L);
        this.ralteNiaView.exitAnimator.d();
        ralteNiaView.state = 1;
        ralteNiaView.invalidate();
    }

    @Override
    public void a(a_2 arg1) {
    }

    @Override
    public void b(a_2 arg1) {
    }

    @Override
    public void c(a_2 arg1) {
    }
}
