package com.game.sdk.domain;

import java.util.List;

/**
 * 游戏代金券列表：可用张数、可领取张数，可用的在前
 */
public class GameVouvher {
    private int usable_num;
    private int receive_num;
    private List<Vouvher> list;

    public int getUsable_num() {
        return usable_num;
    }

    public int getReceive_num() {
        return receive_num;
    }

    public List<Vouvher> getList() {
        return list;
    }

    public static class Vouvher {
        private int is_usable;
        private int money;
        private String code;
        private int limit_pay;
        private String is_split;
        private String name;
        private String end_time;
        private String instruc;

        public int getIs_usable() {
            return is_usable;
        }

        public int getMoney() {
            return money;
        }

        public String getCode() {
            return code;
        }

        public int getLimit_pay() {
            return limit_pay;
        }

        public String getIs_split() {
            return is_split;
        }

        public String getName() {
            return name;
        }

        public String getEnd_time() {
            return end_time;
        }

        public String getInstruc() {
            return instruc;
        }
    }
}
