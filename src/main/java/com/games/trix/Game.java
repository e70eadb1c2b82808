/*
 * Holds one leaderboard row: the database key as userId, an optional display name and four stat
 * counters; the shorter constructors chain to the full one, filling a null name and zero counts.
 */
package com.games.trix;

public class Game {
    public String userId;
    public String userName;
    public int win;
    public int lose;
    public int streak;
    public int points;

    public Game() {
        this(null, null, 0, 0, 0, 0);
    }

    public Game(String userId, int win, int lose, int streak, int points) {
        this(userId, null, win, lose, streak, points);
    }

    public Game(String userId, String userName, int win, int lose, int streak, int points) {
        this.userId = userId;
        this.userName = userName;
        this.win = win;
        this.lose = lose;
        this.streak = streak;
        this.points = points;
    }
}
