/*
 * Options handed to TICManager.joinClassroom, which rejects a classId that is not above zero.
 */
package com.telvevo.wmt.live.tic.core;

import com.tencent.teduboard.TEduBoardController;

/**
 * 进入课堂的参数：课堂号（即 IM 群号和白板号）、白板回调和白板初始参数。
 */
public class TICClassroomOption {

    /**
     * The default of -1 means an option whose classId was never set fails the join.
     */
    public int classId = -1;

    public TEduBoardController.TEduBoardCallback boardCallback;

    public TEduBoardController.TEduBoardInitParam boardInitPara;
}
