/*
 * Checks model helpers: ModelStateEdit restores snapshots of an EditableState on undo and redo,
 * and EntityClipboard fires isEntity only when it becomes non-empty or empty. Further tests check
 * that UndoableOperation maps to OperationNotifier codes, that ObserverRegistry notifies observers
 * in reverse order and ignores duplicate adds, and that PropertyHolder keeps a copy of its map and
 * fires an event on each set.
 */
package net.dalvavo.golf.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.swing.undo.UndoManager;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EcoreFactory;
import org.junit.jupiter.api.Test;

class ModelTest {

	/** A state with one value, stored under the key "value". */
	static class Counter implements EditableState {
		/**
		 * The whole state of the counter; storeState and restoreState move it through the key
		 * "value".
		 */
		int value;

		@Override
		public void storeState(Hashtable<Object, Object> state) {
			state.put("value", value);
		}

		@Override
		public void restoreState(Hashtable<?, ?> state) {
			Object v = state.get("value");
			if (v != null) {
				// A table without "value" leaves the current value as it is.
				value = (Integer) v;
			}
		}

		@Override
		public Object clone() {
			// A new Counter carrying the value, so a snapshot does not change when the original
			// does.
			Counter c = new Counter();
			c.value = value;
			return c;
		}
	}

	@Test
	void modelStateEditUndoesAndRedoes() {
		Counter counter = new Counter();
		counter.value = 1;
		UndoManager manager = new UndoManager();
		// The edit captures the value 1 when it is created and 5 when end is called, so undo gives
		// back 1 and redo gives 5.
		ModelStateEdit edit = new ModelStateEdit(counter);
		counter.value = 5;
		edit.end();
		manager.addEdit(edit);

		manager.undo();
		assertEquals(1, counter.value);
		manager.redo();
		assertEquals(5, counter.value);
	}

	@Test
	void entityClipboardFiresIsEntityOnFirstAndLast() {
		EntityClipboard clipboard = new EntityClipboard();
		List<Object> events = new ArrayList<>();
		clipboard.addPropertyChangeListener(e -> events.add(e.getPropertyName() + "=" + e.getNewValue()));
		EObject a = EcoreFactory.eINSTANCE.createEClass();
		EObject b = EcoreFactory.eINSTANCE.createEClass();

		// Adding a and then b fires only one event: isEntity turns true on the first object and
		// stays true.
		clipboard.addObject(a);
		clipboard.addObject(b);
		assertEquals(List.of("isEntity=true"), events);
		clipboard.removeObject(a);
		clipboard.removeObject(b);
		assertEquals(List.of("isEntity=true", "isEntity=false"), events);
		// another program takes the system clipboard
		clipboard.addObject(a);
		// Losing the system clipboard empties this one and fires isEntity=false, as removing the
		// last object does.
		clipboard.lostOwnership(null, null);
		assertEquals(List.of("isEntity=true", "isEntity=false", "isEntity=true", "isEntity=false"), events);
	}

	@Test
	void undoableOperationsUseTheNotifierCodes() {
		UndoableOperation delete = new UndoableOperation(new Counter(), UndoableOperation.OPERATION_DELETE);
		// OPERATION_DELETE maps to OperationNotifier.REMOVE, and its text form begins "E-DEL";
		// OPERATION_MODIFY maps to SET.
		assertEquals(OperationNotifier.REMOVE, delete.getOperation());
		assertTrue(delete.toString().startsWith("E-DEL"));
		assertEquals(OperationNotifier.SET, new UndoableOperation(new Counter(), UndoableOperation.OPERATION_MODIFY)
			.getOperation());
	}

    @Test
    void observersAreNotifiedLatestFirstUntilRemoved() {
        EObject target = EcoreFactory.eINSTANCE.createEClass();
        List<String> calls = new ArrayList<>();
        Observer first = (notifier, value) -> calls.add("first " + value);
        Observer second = (notifier, value) -> calls.add("second " + value);
        ObserverRegistry.addObserver(target, first);
        ObserverRegistry.addObserver(target, second);
        // Adding first a second time neither duplicates it nor moves it. Notification yields
        // "second x" then "first x": the last distinct observer added is called first.
        ObserverRegistry.addObserver(target, first);
        ObserverRegistry.notifyObservers(target, "x");
        assertEquals(List.of("second x", "first x"), calls);
        // After second is removed, only first answers "y".
        ObserverRegistry.removeObserver(target, second);
        ObserverRegistry.notifyObservers(target, "y");
        assertEquals(List.of("second x", "first x", "first y"), calls);
    }

    @Test
    void propertyHolderWithAndWithoutAMap() {
        PropertyHolder holder = new PropertyHolder();
        List<Object> events = new ArrayList<>();
        holder.addPropertyChangeListener(e -> events.add(e.getPropertyName()));
        // HashMap around Map.of so the map can still be changed after setMap.
        java.util.Map<String, String> map = new java.util.HashMap<>(java.util.Map.of("a", "1"));
        holder.setMap(map);
        map.put("b", "2");
        // The put made after setMap is not seen, so the holder keeps one entry of its own copy.
        assertEquals(1, holder.getMap().size(), "a copy is kept");
        assertFalse(holder.isEmpty());
        holder.setMap(null);
        assertTrue(holder.isEmpty());
        // Each setMap call, with a map or with null, fires isPasteAble once.
        assertEquals(List.of("isPasteAble", "isPasteAble"), events);
    }
}
