/*
 * Stand-in for UpdateAppUtils' UiConfig, which Maven does not serve: the update dialog's button
 * texts. The stand-in has one dialog for every type, so uiType is not kept.
 */
package model;

public class UiConfig {

    private String updateBtnText = "立即更新";
    private String cancelBtnText = "暂不更新";

    public void setUiType(String uiType) {
    }

    public String getUpdateBtnText() {
        return updateBtnText;
    }

    public void setUpdateBtnText(String updateBtnText) {
        this.updateBtnText = updateBtnText;
    }

    public String getCancelBtnText() {
        return cancelBtnText;
    }

    public void setCancelBtnText(String cancelBtnText) {
        this.cancelBtnText = cancelBtnText;
    }
}
