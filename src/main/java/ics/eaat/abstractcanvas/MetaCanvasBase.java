/*
 * Declares what a meta-level canvas offers beyond CanvasBase. This covers visibility switches for
 * class parts and connection labels, hiding of single reference slots, bend points per reference
 * slot, the viewpoint, and how role names and cardinalities appear on connections. The nested enum
 * converts those display choices to and from display strings and list indices.
 */
package ics.eaat.abstractcanvas;

import ics.eaat.abstractmodeller.model.Attribute;
import ics.eaat.abstractmodeller.model.ReferenceSlot;
import ics.eaat.abstractmodeller.model.ViewPoint;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.commands.CompoundCommand;

public interface MetaCanvasBase<T> extends CanvasBase<T> {
    
    /**
     * Declaration order sets the indices used by getIndexOf and getByIndex, so reordering the
     * constants changes what each index means.
     */
    public enum RoleNameOrientation { 
        ROLENAME_CARDINALITY, ROLENAME_ONLY, CARDINALITY_ONLY, NONREDUNDANT_ROLENAME_CARDINALITY, NONREDUNDANT_ROLENAME_ONLY;
        
        /**
         * Uses the overridden toString, so ROLENAME_ONLY becomes "rolename only".
         */
        public static String[] getArrayAsString() {
            RoleNameOrientation[] vals = RoleNameOrientation.values();
            String[] strArray = new String[vals.length];
            for (int i = 0; i < vals.length; i++)
                strArray[i] = vals[i].toString();
            return strArray;
        }
        
        public static int getIndexOf(RoleNameOrientation rno) {
            RoleNameOrientation[] vals = RoleNameOrientation.values();
            for (int i = 0; i < vals.length; i++)
                if (rno == vals[i])
                    return i;
            // Reached only for a null argument, since every constant is found in values().
            return -1;
        }
        
        /**
         * Expects the lower-case, space-separated display form rather than the constant name:
         * "cardinality only" matches, but "CARDINALITY_ONLY" returns null.
         */
        public static RoleNameOrientation getByName(String name) {
            RoleNameOrientation[] vals = RoleNameOrientation.values();
            for (int i = 0; i < vals.length; i++)
                if(vals[i].toString().equals(name))
                    return vals[i];
            return null;
        }

        public static RoleNameOrientation getByIndex(int index) {
            RoleNameOrientation[] vals = RoleNameOrientation.values();
            // There is no range check, so an index outside 0 to 4 throws
            // ArrayIndexOutOfBoundsException.
            return vals[index];
        }

        public String toString() {
            return super.toString().toLowerCase().replace("_", " ");
        }
        
    }
    
    public boolean isClassConnectionVisible();
    
    public boolean isClassAttributesVisible();

    public boolean isClassOperationsVisible();

    public boolean isClassInvariantsVisible();

    public boolean isConnectionLabelsVisible();

    public boolean isConnectionLabelsMoveable();

    public boolean isConnectionRolesVisible();

    public void addToHiddenReferences(ReferenceSlot rs);
    
    public void removeHiddenReference(ReferenceSlot rs);

    public boolean isReferenceSlotHidden(ReferenceSlot rs);

    public void setConnectionLabelsVisible(boolean visible);
    
    public void setClassAttributesVisible(boolean visible);
    
    public void setClassConnectionVisible(boolean visible);
    
    public void setVisibleAttributeForPrmClass(T prmClass, ArrayList<Attribute> attributes);
    
    public List<Point> getBendPointsForReferenceSlot(ReferenceSlot rs);

    public CompoundCommand getRemoveAllBendPointsCommand(ReferenceSlot rs);

    public ViewPoint getViewPoint();

    public void setViewPoint(ViewPoint viewPoint);

    public void setRoleNameOrientation(RoleNameOrientation rnos);

    public RoleNameOrientation getRoleNameOrientation();
    
    public void refreshSelfReferences();

    
}
