/*
 * Rewrites an ordered operation list in place. Codes are 1 add, 2 remove, 4 update and 8 move, and
 * a move keeps its source in positionStart and its target in count. Each pass finds one move that
 * sits directly before a non-move, swaps the two and adjusts both sets of positions, then rescans.
 * Remove and update splits obtain extra operations from the Host cast to OperationPool, and
 * dropped entries go back to its pool unless recycling is disabled.
 */
package unnamed;

import java.util.List;

/**
 * Reorders a list of update operations so that every move operation ends up after the
 * add, remove and update operations that follow it.
 */
public class OperationTransformer {

    public interface Host {
    }

    /**
     * At run time this must be an OperationPool, because the remove and update branches cast it to
     * obtain and release operations.
     */
    public final Host context;

    public OperationTransformer(Host context) {
        this.context = context;
    }

    /**
     * The list must support set, add and remove. Each loop pass makes one rewrite and then rescans
     * from the end, since a pass may insert or drop entries.
     */
    public void transform(List<OperationPool.Operation> ops) {
        while (true) {
            // find the last move (8) that is followed by a non-move operation
            int badMove = -1;
            boolean foundNonMove = false;
            // Scanning backwards, the first move found after a non-move has only non-moves between
            // the two, so ops[badMove + 1] is never a move.
            for (int i = ops.size() - 1; i >= 0; i--) {
                if (ops.get(i).cmd != 8) {
                    foundNonMove = true;
                } else if (foundNonMove) {
                    badMove = i;
                    break;
                }
            }
            if (badMove == -1) {
                return;
            }
            int next = badMove + 1;
            OperationPool.Operation move = ops.get(badMove);
            OperationPool.Operation operation = ops.get(next);
            if (operation.cmd == 1) {
                // add
                int offset = 0;
                // offset maps the add into pre-move positions: -1 when the move's target lies
                // before it, +1 when the source does. For example, move 1→4 followed by 3 adds at
                // 2 gives offset +1, so the result is 3 adds at 3 and then move 1→7.
                if (move.count < operation.positionStart) {
                    offset = -1;
                }
                if (move.positionStart < operation.positionStart) {
                    offset++;
                }
                // Each end of the move is pushed right by the added count when the add starts at
                // or before it.
                if (operation.positionStart <= move.positionStart) {
                    move.positionStart = move.positionStart + operation.count;
                }
                if (operation.positionStart <= move.count) {
                    move.count = move.count + operation.count;
                }
                operation.positionStart += offset;
                // After the swap the adjusted add runs first and the adjusted move runs after it.
                ops.set(badMove, operation);
                ops.set(next, move);
            } else if (operation.cmd == 2) {
                // remove
                boolean revertedMove = false;
                boolean moveIsBackwards;
                // revertedMove marks a remove that exactly covers the span the move crossed.
                // Examples are forward move 2→5 followed by a remove of 3 at 2, or backward move
                // 5→2 followed by a remove of 3 at 3. Equal source and target count as backwards.
                if (move.positionStart < move.count) {
                    moveIsBackwards = false;
                    if (operation.positionStart == move.positionStart
                            && operation.count == move.count - move.positionStart) {
                        revertedMove = true;
                    }
                } else {
                    moveIsBackwards = true;
                    if (operation.positionStart == move.count + 1
                            && operation.count == move.positionStart - move.count) {
                        revertedMove = true;
                    }
                }
                // First map around the move's target: a remove starting past it shifts down by
                // one, and a remove whose range covers it deletes the moved item itself.
                if (move.count < operation.positionStart) {
                    operation.positionStart = operation.positionStart - 1;
                } else if (move.count < operation.positionStart + operation.count) {
                    // the moved item itself is removed
                    operation.count = operation.count - 1;
                    // The move becomes a one-item remove at its source. It is no longer a move, so
                    // the rescan continues with the shrunken remove.
                    move.cmd = 2;
                    move.count = 1;
                    // A remove shrunk to zero items is taken out of the list, and, unless
                    // recycling is disabled, its payload is cleared and it is returned to the
                    // pool.
                    if (operation.count == 0) {
                        ops.remove(next);
                        OperationPool helper = (OperationPool) context;
                        if (!helper.recyclingDisabled) {
                            operation.payload = null;
                            helper.pool.release(operation);
                        }
                    }
                    continue;
                }
                OperationPool.Operation extraRemove = null;
                // Then map around the move's source: a remove at or after it shifts up by one, and
                // one straddling it is split. Example: source 4 with a remove of 5 at 2 gives an
                // extra remove of 3 at 5 and keeps 2 at 2.
                if (move.positionStart <= operation.positionStart) {
                    operation.positionStart = operation.positionStart + 1;
                } else if (move.positionStart < operation.positionStart + operation.count) {
                    int remaining = operation.positionStart + operation.count - move.positionStart;
                    extraRemove = ((OperationPool) context).obtain(2, move.positionStart + 1, remaining, null);
                    operation.count = move.positionStart - operation.positionStart;
                }
                // For a reverted move, the adjusted remove takes the move's slot and its old slot
                // is dropped, so the move itself leaves the list.
                if (revertedMove) {
                    ops.set(badMove, operation);
                    ops.remove(next);
                    OperationPool helper = (OperationPool) context;
                    if (!helper.recyclingDisabled) {
                        move.payload = null;
                        helper.pool.release(move);
                    }
                    continue;
                }
                // Both move ends shift left by each remove's count when they lie after its start.
                // Backward moves compare strictly, forward moves inclusively.
                if (moveIsBackwards) {
                    if (extraRemove != null) {
                        if (move.positionStart > extraRemove.positionStart) {
                            move.positionStart = move.positionStart - extraRemove.count;
                        }
                        if (move.count > extraRemove.positionStart) {
                            move.count = move.count - extraRemove.count;
                        }
                    }
                    if (move.positionStart > operation.positionStart) {
                        move.positionStart = move.positionStart - operation.count;
                    }
                    if (move.count > operation.positionStart) {
                        move.count = move.count - operation.count;
                    }
                } else {
                    if (extraRemove != null) {
                        if (move.positionStart >= extraRemove.positionStart) {
                            move.positionStart = move.positionStart - extraRemove.count;
                        }
                        if (move.count >= extraRemove.positionStart) {
                            move.count = move.count - extraRemove.count;
                        }
                    }
                    if (move.positionStart >= operation.positionStart) {
                        move.positionStart = move.positionStart - operation.count;
                    }
                    if (move.count >= operation.positionStart) {
                        move.count = move.count - operation.count;
                    }
                }
                ops.set(badMove, operation);
                // A move whose source and target became equal has no effect and is not put back.
                if (move.positionStart != move.count) {
                    ops.set(next, move);
                } else {
                    ops.remove(next);
                }
                if (extraRemove != null) {
                    // Inserting at badMove puts extraRemove ahead of the adjusted remove, so it
                    // runs first.
                    ops.add(badMove, extraRemove);
                }
            } else if (operation.cmd == 4) {
                // update
                OperationPool.Operation extraUpdate1 = null;
                OperationPool.Operation extraUpdate2 = null;
                // Mapped like a remove, but an update covering the move's target splits off a
                // one-item update at the move's source with the same payload, so the moved item
                // still gets updated.
                if (move.count < operation.positionStart) {
                    operation.positionStart = operation.positionStart - 1;
                } else if (move.count < operation.positionStart + operation.count) {
                    operation.count = operation.count - 1;
                    extraUpdate1 = ((OperationPool) context).obtain(4, move.positionStart, 1, operation.payload);
                }
                // An update straddling the source keeps its part before the source, and the rest
                // goes into extraUpdate2 starting at source + 1.
                if (move.positionStart <= operation.positionStart) {
                    operation.positionStart = operation.positionStart + 1;
                } else if (move.positionStart < operation.positionStart + operation.count) {
                    int remaining = operation.positionStart + operation.count - move.positionStart;
                    extraUpdate2 = ((OperationPool) context).obtain(4, move.positionStart + 1, remaining, operation.payload);
                    operation.count -= remaining;
                }
                // The move is placed in the next slot first; the main update stays only if it
                // still covers items, otherwise it is dropped and returned to the pool.
                ops.set(next, move);
                if (operation.count > 0) {
                    ops.set(badMove, operation);
                } else {
                    ops.remove(badMove);
                    OperationPool helper = (OperationPool) context;
                    if (!helper.recyclingDisabled) {
                        operation.payload = null;
                        helper.pool.release(operation);
                    }
                }
                // Both extras are inserted at badMove, so the final order is extraUpdate2,
                // extraUpdate1, the main update if kept, and then the move.
                if (extraUpdate1 != null) {
                    ops.add(badMove, extraUpdate1);
                }
                if (extraUpdate2 != null) {
                    ops.add(badMove, extraUpdate2);
                }
            }
        }
    }
}
