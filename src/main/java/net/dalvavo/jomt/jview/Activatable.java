package net.dalvavo.jomt.jview;

public interface Activatable {

    /**
     * activate/non-activate
     * 
     * @param isActive true to activate, false not.
     */
    public void setActivated(boolean isActive);


    /**
     * obtain whether the activation is enabled.
     * 
     * @return true if activated.
     */
    public boolean isActivated();
    
}
