/*
 * Carries one dispatch record for a delivery: the delivery company's account and contact, the
 * courier account and its status pair, the tracking number, the promised arrival and scheduling
 * times, and an operation flag and type. Every field is a String behind a plain getter and setter
 * with no checks. Values, including times and IDs, are kept exactly as supplied and stay null
 * until set. Nothing in the class relates the fields to each other.
 */
package com.norsalia.sz.client.activity.mainpage.shopping.model;

/**
 * 配送信息--配送公司map
 *
 */
public class DispatchInfoModel {
    /**
     * 操作标识
     */
    private String operateFlag ;
    /**
     * 流水id
     */
    private String logisticsId;
    /**
     * 类型
     */
    private String type ;
    /**
     * 配送公司账号id
     */
    private String dispatchAccountId;
    /**
     * 配送公司名称--姓名
     */
    private String name;
    /**
     * 配送公司电话
     */
    private String accountNum ;
    /**
     * 承诺到达时间
     */
    private String promiseTime;
    /**
     * 快递单号
     */
    private String logisticsNum;
    /**
     * 调度时间
     */
    private String addtime;
    /**
     * 配送员账号
     */
    private String empAccountId;
    /**
     * 配送员状态ID
     */
    private String statusBefore;
    /**
     * 配送员状态end
     */
    private String statusEnd;

    public String getStatusBefore() {
        // statusBefore and statusEnd are independent strings; nothing here keeps them in order or
        // checks that both are set.
        return statusBefore;
    }

    public void setStatusBefore(String statusBefore) {
        this.statusBefore = statusBefore;
    }

    public String getStatusEnd() {
        return statusEnd;
    }

    public void setStatusEnd(String statusEnd) {
        this.statusEnd = statusEnd;
    }

    public String getEmpAccountId() {
        return empAccountId;
    }

    public void setEmpAccountId(String empAccountId) {
        this.empAccountId = empAccountId;
    }

    public String getOperateFlag() {
        return operateFlag;
    }

    public void setOperateFlag(String operateFlag) {
        this.operateFlag = operateFlag;
    }

    public String getLogisticsId() {
        return logisticsId;
    }

    public void setLogisticsId(String logisticsId) {
        this.logisticsId = logisticsId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDispatchAccountId() {
        return dispatchAccountId;
    }

    public void setDispatchAccountId(String dispatchAccountId) {
        this.dispatchAccountId = dispatchAccountId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAccountNum() {
        // Held as a String, so a phone value keeps any leading zeros or symbols.
        return accountNum;
    }

    public void setAccountNum(String accountNum) {
        this.accountNum = accountNum;
    }

    public String getPromiseTime() {
        // promiseTime is text, not a parsed time, so comparing it with addtime needs both parsed
        // in a shared format first.
        return promiseTime;
    }

    public void setPromiseTime(String promiseTime) {
        this.promiseTime = promiseTime;
    }

    public String getLogisticsNum() {
        return logisticsNum;
    }

    public void setLogisticsNum(String logisticsNum) {
        this.logisticsNum = logisticsNum;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }
}
