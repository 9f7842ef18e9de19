// Stand-in for Google Play games services (not served): one achievement of the game, standard or
// incremental.
package com.google.android.gms.games.achievement;

public class Achievement {
    public static final int TYPE_STANDARD = 0;
    public static final int TYPE_INCREMENTAL = 1;
    public static final int STATE_UNLOCKED = 0;
    public static final int STATE_REVEALED = 1;

    private final String mAchievementId;
    private final int mType;
    private final int mTotalSteps;
    private int mCurrentSteps;
    /**
     * Every achievement starts revealed in this stub, whereas the real service also has a hidden
     * state, STATE_HIDDEN, for achievements not yet revealed.
     */
    private int mState = STATE_REVEALED;
    private long mLastUpdatedTimestamp;

    /** A standard achievement. */
    public Achievement(String achievementId) {
        this(achievementId, TYPE_STANDARD, 0, 0);
    }

    /** An incremental achievement with currentSteps of totalSteps done. */
    public Achievement(String achievementId, int currentSteps, int totalSteps) {
        this(achievementId, TYPE_INCREMENTAL, currentSteps, totalSteps);
    }

    private Achievement(String achievementId, int type, int currentSteps, int totalSteps) {
        mAchievementId = achievementId;
        mType = type;
        mCurrentSteps = currentSteps;
        mTotalSteps = totalSteps;
    }

    Achievement freeze() {
        Achievement copy = new Achievement(mAchievementId, mType, mCurrentSteps, mTotalSteps);
        copy.mState = mState;
        copy.mLastUpdatedTimestamp = mLastUpdatedTimestamp;
        return copy;
    }

    void unlock() {
        mState = STATE_UNLOCKED;
        mCurrentSteps = mTotalSteps;
        mLastUpdatedTimestamp = System.currentTimeMillis();
    }

    /** Steps only go up, to the total at most; reaching it unlocks. */
    void setSteps(int steps) {
        mCurrentSteps = Math.min(mTotalSteps, Math.max(mCurrentSteps, steps));
        mLastUpdatedTimestamp = System.currentTimeMillis();
        if (mCurrentSteps == mTotalSteps) {
            mState = STATE_UNLOCKED;
        }
    }

    public String getAchievementId() {
        return mAchievementId;
    }

    public int getType() {
        return mType;
    }

    public int getState() {
        return mState;
    }

    public int getCurrentSteps() {
        return mCurrentSteps;
    }

    public int getTotalSteps() {
        return mTotalSteps;
    }

    public long getLastUpdatedTimestamp() {
        return mLastUpdatedTimestamp;
    }
}
