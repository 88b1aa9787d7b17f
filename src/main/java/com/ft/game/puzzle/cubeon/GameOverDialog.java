/*
 * Shows a game-over dialog with the host activity's score and two image buttons: one returns home,
 * the other starts a new game, and each then dismisses the dialog. onAttach stores the host as
 * MainActivity before onCreateView runs, so view setup can load fonts from its assets and read its
 * score. The dialog cannot be cancelled, so the player must pick one of the two buttons.
 */
package com.ft.game.puzzle.cubeon;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

public class GameOverDialog extends DialogFragment {

    ImageView dlgbtnNewGame, dlgbtnHome;
    TextView  txtMessage;
    MainActivity mCallback;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that is not a MainActivity makes this cast fail, and the exception is
            // rethrown with the activity's description in its message.
            mCallback = (MainActivity) activity;
        }catch (ClassCastException ex){
            throw new ClassCastException(activity.toString()
                    +" must implement Communicator");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The title feature has to be requested before the dialog's content is set, which happens
        // after this method returns.
        this.getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (this.getDialog().getWindow() != null){
            // A transparent window background lets only the inflated layout's own shape show.
            this.getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        View v = inflater.inflate(R.layout.game_over_dialog, container);

        txtMessage = (TextView) v.findViewById(R.id.dlgtxtGameOverMessage);
        txtMessage.setTypeface(Typeface.createFromAsset(mCallback.getAssets(), "font/idroid.otf"));


        TextView txtGOtxtScore = (TextView) v.findViewById(R.id.dlgGOtxtScore);
        txtGOtxtScore.setTypeface(Typeface.createFromAsset(mCallback.getAssets(), "font/verdana.ttf"));
        // The score is read once, when the view is created, so later changes are not shown.
        txtGOtxtScore.setText("Score: "+ mCallback.getGameScore());

        dlgbtnNewGame = (ImageView) v.findViewById(R.id.dlgbtnNewGame);
        dlgbtnHome = (ImageView) v.findViewById(R.id.dlgbtnHome);

        dlgbtnHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallback.home();
                dismiss();
            }
        });

        dlgbtnNewGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallback.startNewGame();
                dismiss();
            }
        });

        setCancelable(false);
        return v;
    }

    public static GameOverDialog newInstance(){
        GameOverDialog dialog = new GameOverDialog();
        Bundle args = new Bundle();
        dialog.setArguments(args);
        return dialog;
    }
}
