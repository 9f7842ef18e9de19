/*
 * Holds an ordered list of drawing objects as one grouped object and accepts a member only after
 * type-specific checks. Every entry point, whether adding one object, adding a list or replacing
 * contents through changeObject, runs the same isValidObject rules: strokes need points, text and
 * image need an area, and video needs valid data. copyObject and changeObject build deep copies
 * member by member, so the group never shares member objects with its source. A group may contain
 * other groups, but only non-empty ones.
 */
package com.samsung.samm.common;

import android.util.Log;

import java.util.Iterator;
import java.util.LinkedList;

public class SObjectGroup
extends SObject {
    public static final byte SAMM_GROUPSTYLE_NORMAL = 0;
    public static final byte SAMM_GROUPSTYLE_CUSTOM = 100;
    /**
     * Stored unchanged and handed to the copy in copyObject; the no-argument constructor sets it
     * to 1.
     */
    private int qualityOption;
    private LinkedList<SObject> objectList = null;

    public SObjectGroup() {
        this.objectList = new LinkedList();
        this.qualityOption = 1;
    }

    public SObjectGroup(int qualityOption) {
        this.objectList = new LinkedList();
        this.qualityOption = qualityOption;
    }

    /**
     * The object is validated before the list is touched, so an invalid object leaves the group
     * unchanged; the list is recreated if it has been set to null.
     */
    public boolean addSObject(SObject sObject) {
        if (!this.isValidObject(sObject)) {
            return false;
        }
        if (this.objectList == null) {
            this.objectList = new LinkedList();
        }
        if (this.objectList.add(sObject)) {
            return true;
        }
        return false;
    }

    /**
     * Every element is checked before any is added, so the call is all-or-nothing; for example, if
     * the third of three objects is a stroke with zero points, it returns false and none are
     * added.
     */
    public boolean addSObjectList(LinkedList<SObject> linkedList) {
        if (linkedList == null || linkedList.size() <= 0) {
            return false;
        }
        if (this.objectList == null) {
            this.objectList = new LinkedList<>();
        }
        for (SObject sObject : linkedList) {
            // A null element also fails here, because isValidObject rejects null.
            if (this.isValidObject(sObject)) continue;
            return false;
        }
        for (SObject sObject : linkedList) {
            this.objectList.add(sObject);
        }
        return true;
    }

    public SObject removeSObject(SObject sObject) {
        if (this.objectList == null) {
            return null;
        }
        if (this.objectList.remove(sObject)) {
            return sObject;
        }
        return null;
    }

    /**
     * Types not matched by any branch pass as long as they are non-null, and every failure is
     * logged under the SAMMLibrary tag.
     */
    private boolean isValidObject(SObject sObject) {
        if (sObject == null) {
            return false;
        }
        if (sObject instanceof SObjectStroke) {
            if (((SObjectStroke)sObject).getPointNum() <= 0) {
                Log.e((String)"SAMMLibrary", (String)"Invalid Stroke point num");
                return false;
            }
        } else if (sObject instanceof SObjectText) {
            if (((SObjectText)sObject).getRect() == null) {
                Log.e((String)"SAMMLibrary", (String)"Invalid Text Area");
                return false;
            }
            if (((SObjectText)sObject).getText() == null) {
                Log.e((String)"SAMMLibrary", (String)"Text Data is null");
                return false;
            }
        } else if (sObject instanceof SObjectImage) {
            if (((SObjectImage)sObject).getRect() == null) {
                Log.e((String)"SAMMLibrary", (String)"Invalid Image Area");
                return false;
            }
            // The bitmap is checked only when the image style is 2.
            if (((SObjectImage)sObject).getStyle() == 2 && !((SObjectImage)sObject).isValidImage()) {
                Log.e((String)"SAMMLibrary", (String)"Invalid Image Bitmap");
                return false;
            }
        } else if (sObject instanceof SObjectFilling) {
            if (((SObjectFilling)sObject).getFillPoint() == null) {
                Log.e((String)"SAMMLibrary", (String)"Fill Point is null");
                return false;
            }
        } else if (sObject instanceof SObjectVideo) {
            if (((SObjectVideo)sObject).getRect() == null) {
                Log.e((String)"SAMMLibrary", (String)"Invalid Video Area");
                return false;
            }
            if (!((SObjectVideo)sObject).isValidVideoData()) {
                Log.e((String)"SAMMLibrary", (String)"Invalid Video source");
                return false;
            }
        } else if (sObject instanceof SObjectGroup) {
            // A nested group is valid only if it already holds at least one object, so an empty
            // group cannot be added to another group.
            if (((SObjectGroup)sObject).getGroupObjectList() == null || ((SObjectGroup)sObject).getGroupObjectList().size() <= 0) {
                Log.e((String)"SAMMLibrary", (String)"Invalid Group object list");
                return false;
            }
        }
        return true;
    }

    public LinkedList<SObject> getGroupObjectList() {
        return this.objectList;
    }

    public int getContentsQualityOption() {
        return this.qualityOption;
    }

    /**
     * Each member is copied with its own copyObject and re-validated by addSObject; a null member
     * or a copy that fails validation makes the whole result null, not a partial group.
     */
    @Override
    public SObject copyObject() {
        SObjectGroup sObjectGroup = new SObjectGroup(this.qualityOption);
        this.copyObjectGeneral(sObjectGroup);
        if (this.objectList == null) {
            return sObjectGroup;
        }
        for (SObject sObject : this.objectList) {
            if (sObject == null) {
                return null;
            }
            if (sObjectGroup.addSObject(sObject.copyObject())) continue;
            return null;
        }
        return sObjectGroup;
    }

    @Override
    public boolean changeObject(SObject sObject) {
        if (!(sObject instanceof SObjectGroup)) {
            return false;
        }
        LinkedList<SObject> linkedList = ((SObjectGroup)sObject).getGroupObjectList();
        if (linkedList == null || linkedList.size() <= 0) {
            return false;
        }
        // Validation of the whole source list happens before anything changes, so a rejected
        // source leaves this group's members untouched.
        for (SObject sObject2 : linkedList) {
            if (this.isValidObject(sObject2)) continue;
            return false;
        }
        if (!super.changeObjectGeneral(sObject)) {
            return false;
        }
        // The old members are dropped and replaced by copies, so later edits to the source's
        // members do not reach this group.
        this.objectList.clear();
        for (SObject sObject2 : linkedList) {
            if (this.objectList.add(sObject2.copyObject())) continue;
            return false;
        }
        return true;
    }

    @Override
    public String getObjectInfo() {
        return "Number of Objects in Group = " + this.objectList.size();
    }

    @Override
    public boolean setStyle(int n) {
        // Only SAMM_GROUPSTYLE_NORMAL (0) and SAMM_GROUPSTYLE_CUSTOM (100) are accepted.
        if (n != 0 && n != 100) {
            Log.e((String)"SAMMLibrary", (String)("Undefined Group Style : " + n));
            return false;
        }
        this.mStyle = n;
        return true;
    }
}
