package com.velrono.expert.model.databean;

import java.util.List;

/**
 * DR 任务详情 (android_url): {gameuid, name, glob, total, psize, status, current,
 * step:[{note, score, state(0 未达成, 1 可领取, 2 已领取)}], image1, image2, image3}
 */
public class TaskDetailBean {
    private String gameuid;
    private String name;
    private String glob;
    private double total;
    private String psize;
    private int status;
    private int current;
    /**
     * May be null if the reply has no step array; check before iterating.
     */
    private List<StepBean> step;
    private String image1;
    private String image2;
    private String image3;

    public String getGameuid() {
        return gameuid;
    }

    public String getName() {
        return name;
    }

    public String getGlob() {
        return glob;
    }

    public double getTotal() {
        return total;
    }

    public String getPsize() {
        return psize;
    }

    public int getStatus() {
        return status;
    }

    public int getCurrent() {
        return current;
    }

    public List<StepBean> getStep() {
        return step;
    }

    public String getImage1() {
        return image1;
    }

    public String getImage2() {
        return image2;
    }

    public String getImage3() {
        return image3;
    }

    @Override
    public String toString() {
        // Prints only name, status and current, not the steps or images.
        return "TaskDetailBean{name=" + name + ", status=" + status + ", current=" + current + "}";
    }

    public static class StepBean {
        private String note;
        private double score;
        /**
         * 0 not reached, 1 claimable, 2 claimed. This is the only field with a setter, so it can
         * be updated in place.
         */
        private int state;

        public String getNote() {
            return note;
        }

        public double getScore() {
            return score;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }
    }
}
