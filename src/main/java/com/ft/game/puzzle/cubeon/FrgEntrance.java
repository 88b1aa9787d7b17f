/*
 * Shows the entrance screen by inflating the entrance layout and wiring its three image buttons to
 * MainActivity's startNewGame, showLeaderBoard and like methods. The fragment instance is retained
 * across activity recreation and adds nothing to the saved-state bundle. When it detaches, it uses
 * reflection to clear the support Fragment's private child fragment manager field.
 */
package com.ft.game.puzzle.cubeon;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import java.lang.reflect.Field;

public class FrgEntrance extends Fragment{

    ImageButton ibtnNewGame,
                ibtnCup,
                ibtnRate;

    public FrgEntrance() {
        // Required empty public constructor
    }

    /**
     * This override writes nothing to outState and skips the superclass call.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance survives activity recreation without another onCreate, but
        // onCreateView still runs for each new view, so the button fields are looked up again
        // every time.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.entrance, container, false);

        ibtnNewGame = (ImageButton) view.findViewById(R.id.ibtnNewGame);
        ibtnCup = (ImageButton) view.findViewById(R.id.btnLeaderboard);
        ibtnRate = (ImageButton)view.findViewById(R.id.btnRate);


        ibtnNewGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getActivity returns null once the fragment has detached, so a late click does
                // nothing; the cast assumes the host is MainActivity and throws ClassCastException
                // for any other activity.
                if (getActivity() != null){
                    ((MainActivity)getActivity()).startNewGame();
                }
            }
        });

        ibtnCup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null){
                    ((MainActivity)getActivity()).showLeaderBoard();
                }
            }
        });


        ibtnRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null){
                    ((MainActivity)getActivity()).like();
                }
            }
        });

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        //dirty...it has to be improved
        try {
            // Setting this private field of the support Fragment to null needs reflection; if the
            // field is missing or can't be set, the checked exception is rethrown as a
            // RuntimeException, so onDetach itself throws.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
