/*
 * Holds the app-wide, in-memory contact data used to pick people for an instant meeting: the
 * company user list, the department tree, groups, favourites and the current selection of at most
 * 100 users. addCompanyUserData appends user pages and removes the local user. On the final page
 * it drops invalid entries, applies online states from InstantMeetingModel's map, and counts users
 * per department into depUserNumber through a recursive tree walk. Presence updates arrive through
 * updateCompanyUserState, which changes the matching user and notifies Observable observers with
 * it. The company list and the selection share one static lock, and the getters hand out the live
 * lists, not copies.
 */
package com.drabefen.manager.model.Instantmeeting;

import android.util.SparseIntArray;

import com.drabefen.log.Logger;
import com.drabefen.manager.beans.CompanyUserInfo;
import com.drabefen.manager.beans.DepartmentResultDto;
import com.drabefen.manager.beans.GroupDto;
import com.drabefen.nativeapi.adaptor.OnlineUserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Vector;

public class InstantMeetingOperation extends Observable {
    private static volatile InstantMeetingOperation instance;
    private CompanyUserInfo localUser;
    private DepartmentResultDto.SubDepartments subDepartments;
    private List<GroupDto.GroupInfo> groupData;
    /**
     * Set true by both addSelectUserData methods and false by clearSelectUserData and release. It
     * is not recomputed from whether the selection is empty.
     */
    private Boolean selectState = false;
    /**
     * Static monitor shared by companyUserData and selectUserData. Java monitors are reentrant, so
     * the recursive queryAllChildByParentId can take it again.
     */
    private static final Object companyUserDataLock = new Object();
    /**
     * Vector synchronizes single calls, but loops over it still run under companyUserDataLock.
     */
    private List<CompanyUserInfo> companyUserData = new Vector<>();
    private List<CompanyUserInfo> collectionUserData = new ArrayList<>();
    /**
     * Maps each department id to the member count of that department plus all its subdepartments,
     * rebuilt by statisticsDepartment.
     */
    private Map<Integer, Integer> depUserNumber = new HashMap<>();
    private ArrayList<CompanyUserInfo> selectUserData = new ArrayList<>();
    public static final String TYPE_EXTERNAL = "External";
    public static final String TYPE_COLLECTION = "Collection";
    public static final String TYPE_GROUP = "Group";

    private InstantMeetingOperation() {

    }

    public static InstantMeetingOperation getInstance() {
        if (instance == null) {
            synchronized (InstantMeetingOperation.class) {
                if (instance == null) {
                    instance = new InstantMeetingOperation();
                }
            }
        }
        return instance;
    }

    public CompanyUserInfo getLocalUser() {
        return localUser;
    }

    public void setLocalUser(CompanyUserInfo localUser) {
        this.localUser = localUser;
    }

    public DepartmentResultDto.SubDepartments getDepartmentData() {
        return subDepartments;
    }

    public void setDepartmentData(DepartmentResultDto.SubDepartments departmentData) {
        this.subDepartments = departmentData;
    }

    public void setCollectionUserData(List<CompanyUserInfo> collectionUserData) {
        // Stores the caller's list itself, so later changes made through either reference,
        // including release, are seen by both.
        this.collectionUserData = collectionUserData;

    }

    public List<CompanyUserInfo> getCollectionUserData(boolean isCurrent) {
        // With isCurrent true, each favourite takes the meeting state of the company user with the
        // same id, and favourites absent from the company list keep their old state. The lookup is
        // a nested scan.
        if (isCurrent) {
            synchronized (companyUserDataLock) {
                for (CompanyUserInfo localUserCollector : this.collectionUserData) {
                    for (CompanyUserInfo localUser : this.companyUserData) {
                        if (localUserCollector.getUserId() == localUser.getUserId()) {
                            localUserCollector.setMeetingState(localUser.isMeetingState());
                            break;
                        }
                    }
                }
            }
        }
        return collectionUserData;
    }

    /**
     * Copies meeting states into the given objects in place and returns the same list cast to
     * ArrayList. The caller must therefore pass an ArrayList, or a ClassCastException is thrown.
     */
    public ArrayList<CompanyUserInfo> updateUserDataState(List<CompanyUserInfo> localUsers) {
        synchronized (companyUserDataLock) {
            for (CompanyUserInfo wantToSetLocalUser : localUsers) {
                for (CompanyUserInfo localUser : companyUserData) {
                    if (wantToSetLocalUser.getUserId() == localUser.getUserId()) {
                        wantToSetLocalUser.setMeetingState(localUser.isMeetingState());
                        break;
                    }
                }
            }
        }
        return (ArrayList<CompanyUserInfo>) localUsers;
    }

    public List<GroupDto.GroupInfo> getGroupData() {
        // Builds a new list holding only the TYPE_GROUP entries, which is empty when no groups are
        // set.
        ArrayList<GroupDto.GroupInfo> groupList = new ArrayList<>();
        if (groupData != null) {
            for (GroupDto.GroupInfo groupInfo : groupData) {
                if (groupInfo.getType().equals(TYPE_GROUP)) {
                    groupList.add(groupInfo);
                }
            }
        }
        return groupList;
    }

    public void setGroupData(List<GroupDto.GroupInfo> groupData) {
        this.groupData = groupData;
    }

    public List<CompanyUserInfo> getCompanyUserData() {
        // The lock covers only the read of the field; the returned Vector is the live list.
        synchronized (companyUserDataLock) {
            return companyUserData;
        }
    }

    public void clearCompanyUserData() {
        synchronized (companyUserDataLock) {
            this.companyUserData.clear();
        }
    }

    public ArrayList<CompanyUserInfo> getSelectUserData() {
        synchronized (companyUserDataLock) {
            return selectUserData;
        }
    }

    public void setSelectState(Boolean selectState) {
        this.selectState = selectState;
    }

    public Boolean getSelectState() {
        return selectState;
    }

    public void clearSelectUserData() {
        this.selectState = false;
        synchronized (companyUserDataLock) {
            selectUserData.clear();
        }
    }

    /**
     * Matches by user id rather than by object and removes at most one entry. Leaving the loop
     * right after remove avoids a ConcurrentModificationException.
     */
    public void removeSelectUserData(CompanyUserInfo userDto) {
        synchronized (companyUserDataLock) {
            for (CompanyUserInfo localUser : selectUserData) {
                if (localUser.getUserId() == userDto.getUserId()) {
                    selectUserData.remove(localUser);
                    break;
                }
            }
        }
    }

    /**
     * Each entry of removeUserData removes the first selected user with the same id; the first
     * loop only logs the current selection.
     */
    public void removeSelectUserData(List<CompanyUserInfo> removeUserData) {
        synchronized (companyUserDataLock) {
            for (CompanyUserInfo localUser : selectUserData) {
                Logger.info("KCH123", "选择的数据有" + localUser.getDisplayName());
            }
            for (CompanyUserInfo localUser : removeUserData) {
                for (CompanyUserInfo selectLocalUser : selectUserData) {
                    if (selectLocalUser.getUserId() == localUser.getUserId()) {
                        Logger.info("KCH123", "移除的数据" + selectLocalUser.getDisplayName());
                        selectUserData.remove(selectLocalUser);
                        break;
                    }
                }
            }
        }

    }

    /**
     * An already selected id returns true without adding anything. Otherwise the add is refused
     * once 100 users are selected, so with 100 present a new user gets false.
     */
    public boolean addSelectUserData(CompanyUserInfo userDto) {
        this.selectState = true;
        synchronized (companyUserDataLock) {
            for (CompanyUserInfo localUser : selectUserData) {
                if (userDto.getUserId() == localUser.getUserId()) {
                    return true;
                }
            }

            if (selectUserData.size() + 1 > 100) {
                return false;
            }

            if (!selectUserData.contains(userDto)) {
                selectUserData.add(userDto);
            }
            return true;
        }
    }

    public boolean addSelectUserData(List<CompanyUserInfo> userDto) {
        this.selectState = true;
        // First removes from the caller's own list every user whose id is already selected, then
        // checks the limit on what remains. With 98 selected and 4 passed, 1 of them already
        // selected, 3 remain; since 98 + 3 = 101 > 100, false is returned with nothing added, even
        // though the caller's list has lost one entry.
        Iterator<CompanyUserInfo> iterator = userDto.iterator();
        synchronized (companyUserDataLock) {
            while (iterator.hasNext()) {
                CompanyUserInfo localUser = iterator.next();
                for (CompanyUserInfo localUserData : selectUserData) {
                    if (localUser.getUserId() == localUserData.getUserId()) {
                        iterator.remove();
                        break;
                    }
                }
            }

            if (selectUserData.size() + userDto.size() > 100) {
                return false;
            }

            if (selectUserData.isEmpty()) {
                selectUserData.addAll(userDto);
                return true;
            } else {
                for (CompanyUserInfo localUser : userDto) {
                    if (!selectUserData.contains(localUser)) {
                        selectUserData.add(localUser) ;
                    }
                }
                return true;
            }
        }
    }

    /**
     * localUserId must parse as an int, or Integer.parseInt throws NumberFormatException before
     * anything is added. Pages accumulate across calls, and only a call with isProcessingEnd true
     * triggers the counting, and only once the department tree has been set.
     */
    public void addCompanyUserData(List<CompanyUserInfo> companyUserDataAll, String localUserId, boolean isProcessingEnd) {
        if (this.companyUserData == null) {
            this.companyUserData = new Vector<>();
        }
        synchronized (companyUserDataLock) {
            int localUserIdInt = Integer.parseInt(localUserId);
            this.companyUserData.addAll(companyUserDataAll);
            // Only the first entry matching the local id is kept as localUser and removed; break
            // ends the loop right after the removal.
            for (CompanyUserInfo localUser : companyUserData) {
                if (localUser.getUserId() == localUserIdInt) {
                    this.localUser = localUser;
                    // 移除自己
                    this.companyUserData.remove(localUser);
                    break;
                }
            }
            if (isProcessingEnd && this.companyUserData != null && this.subDepartments != null)
                processingEndSteps();
        }
    }

    private void processingEndSteps() {
        SparseIntArray sparseIntArray = new SparseIntArray();
        if (companyUserData != null && subDepartments != null) {
            long selfId = (localUser == null) ? 0 : localUser.getUserId();
            HashMap<Long, OnlineUserInfo> onlineMap = InstantMeetingModel.getInstance().getOnlineMap();
            // Walks the list from the end so that remove(i) does not shift entries still to be
            // visited.
            for (int i = companyUserData.size() - 1; i >= 0; i--) {
                CompanyUserInfo localUser = companyUserData.get(i);
                // Drops the local user and any id of 0 or below, so such users are neither kept
                // nor counted.
                if (selfId == localUser.getUserId() || localUser.getUserId() <= 0) {
                    companyUserData.remove(i);
                } else {
                    // States are copied only for users present in the online map; the others keep
                    // their current meeting state.
                    if (onlineMap != null) {
                        OnlineUserInfo onlineUserInfo = onlineMap.get(localUser.getUserId());
                        if (onlineUserInfo != null) {
                            localUser.setMeetingState(onlineUserInfo.getUserState());
                        }
                    }
                    // SparseIntArray.get returns 0 for a missing key, so the first member starts
                    // the count at 1 and each later one adds one.
                    int memberCount = sparseIntArray.get(localUser.getDepId());
                    if (memberCount == 0) {
                        sparseIntArray.put(localUser.getDepId(), 1);
                    } else {
                        sparseIntArray.put(localUser.getDepId(), ++memberCount);
                    }
                }
            }
            statisticsDepartment(subDepartments, sparseIntArray);
        }
    }

    /**
     * 递归获取
     */
    private int statisticsDepartment(DepartmentResultDto.SubDepartments department, SparseIntArray sparseIntArray) {
        // Post-order sum: a department's total is its own direct members plus its subdepartments'
        // totals, and it is stored for every node. For example, 2 users in department 1 and 3 in
        // its child 5 store 5 as 3 and 1 as 5, and 5 is returned.
        if (department == null) {
            return 0;
        }
        int sumMember = sparseIntArray.get(department.getDepId());

        if (department.getSubDepartments() != null) {
            for (DepartmentResultDto.SubDepartments subDepartment : department.getSubDepartments()) {
                sumMember += statisticsDepartment(subDepartment, sparseIntArray);
            }
        }
        depUserNumber.put(department.getDepId(), sumMember);
        return sumMember;
    }

    public int getDepUserNumberByID(int id) {
        // Returns 0 for ids that were never counted, including before the first processingEndSteps
        // run.
        if (depUserNumber.isEmpty())
            return 0;

        if (depUserNumber.get(id) != null)
            return depUserNumber.get(id);
        else return 0;
    }

    public void updateCompanyUserState(OnlineUserInfo onlineUserInfo) {
        // Only the first user with a matching id is updated. setChanged is required because
        // Observable.notifyObservers sends nothing unless the changed flag is set, and observers
        // run on the calling thread while the lock is held.
        synchronized (companyUserDataLock) {
            for (CompanyUserInfo localUser : companyUserData) {
                if (localUser.getUserId() == onlineUserInfo.getUserId()) {
                    localUser.setMeetingState(onlineUserInfo.getUserState());
                    setChanged();
                    notifyObservers(localUser);
                    break;
                }
            }
        }
    }

    //根据父id查询
    public ArrayList<CompanyUserInfo> queryAllChildByParentId
    (ArrayList<CompanyUserInfo> subUserList, DepartmentResultDto.SubDepartments
            department) {
        // Appends into subUserList instead of building a new list: first the direct members of
        // department, then depth-first the members of each subdepartment. A null department adds
        // nothing.
        synchronized (companyUserDataLock) {
            if (department != null) {
                for (CompanyUserInfo companyUserData : companyUserData) {
                    if (department.getDepId() == companyUserData.getDepId()) {
                        subUserList.add(companyUserData);
                    }
                }
                if (department.getSubDepartments() != null) {
                    for (DepartmentResultDto.SubDepartments subDepartment : department.getSubDepartments()) {
                        queryAllChildByParentId(subUserList, subDepartment);
                    }
                }
            }
        }
        return subUserList;
    }

    //根据type查询
    public List<GroupDto.GroupInfo> queryGroupByType(String type) {
        // Same filter as getGroupData but for any type; every group's getType must be non-null.
        List<GroupDto.GroupInfo> groupList = new ArrayList<>();
        if (groupData != null) {
            for (GroupDto.GroupInfo groupInfo : groupData) {
                if (groupInfo.getType().equals(type)) {
                    groupList.add(groupInfo);
                }
            }
        }
        return groupList;
    }

    //根据父id查询员工
    public List<CompanyUserInfo> queryUserByDepartmentID(int departmentID) {
        List<CompanyUserInfo> userDtos = new ArrayList<>();
        synchronized (companyUserDataLock) {
            if (companyUserData != null) {
                for (CompanyUserInfo datum : companyUserData) {
                    if (datum.getDepId() == departmentID) {
                        userDtos.add(datum);
                    }
                }
            }
        }
        return userDtos;
    }

    //判断收藏
    public boolean isCollected(long id) {
        // Linear scan over favourites by id, returning false when no favourites are set.
        if (collectionUserData != null) {
            for (CompanyUserInfo userDto : collectionUserData) {
                if (id == userDto.getUserId()) {
                    return true;
                }
            }
        }
        return false;
    }

    //根据id查询员工
    public CompanyUserInfo queryUserByID(long id) {
        synchronized (companyUserDataLock) {
            if (companyUserData != null) {
                for (CompanyUserInfo datum : companyUserData) {
                    if (datum.getUserId() == id) {
                        return datum;
                    }
                }
            }
        }
        return null;
    }

    public Map<Integer, Integer> getDepUserNumber() {
        // Hands out the live map, which release and statisticsDepartment change in place.
        return depUserNumber;
    }

    /**
     * Clears the lists in place, so lists handed out by the getters and the ones passed to
     * setCollectionUserData and setGroupData also become empty. localUser is kept.
     */
    public void release() {
        this.subDepartments = null;
        this.selectState = false;
        if (companyUserData != null)
            this.companyUserData.clear();
        if (groupData != null)
            this.groupData.clear();
        if (selectUserData != null)
            this.selectUserData.clear();
        if (collectionUserData != null)
            this.collectionUserData.clear();
        if (depUserNumber != null)
            this.depUserNumber.clear();

    }
}
