package com.ft.game.puzzle.cubeon;

/*****************************************************************************************
 * GameView only declares a field of this type and never uses it, so it has no members.
 ******************************************************************************************/

class Graph {
}
