package m.q.j.y.m.touch;

/*
 * 数据交换接口
 * */
public interface OnItemMoveListener {
    /**
     * 当Item移动过程中激发的事件
     *
     * @param fromPos 移动前数据的位置
     * @param toPos   移动后数据位置
     */
    void onItemMove(int fromPos, int toPos);
}
