package com.ft.game.puzzle.cubeon;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class FrgGame extends Fragment{

    GameView game;
    public FrgGame() {
        // Required empty public constructor
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.game, container, false);

        //should inflate game view only once to avoid screen refreshing
        //else it will load a new game from the scratch when user
        //navigates to other fragments and comes back
        game = GameView.getInstance(getActivity());
        // GameView is one shared instance and a View can have only one parent, so it is detached
        // from the previous layout before being added; otherwise addView throws.
        if (game.getParent() != null) {
            ((ViewGroup) game.getParent()).removeView(game);
        }

        LinearLayout layout = (LinearLayout) view;
        layout.addView(game);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView, so game is already set; the host must be MainActivity.
        game.setBestScore(((MainActivity)getActivity()).getBestScore());
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
