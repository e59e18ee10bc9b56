/*
 * Keeps elements in a circular doubly linked chain around one sentinel node, header, whose next is
 * the head and whose prev is the tail, so inserts and unlinks touch neighbours without null
 * checks. The add, offer and addAll paths bump size and then, once size passes maxSize, unlink
 * nodes from the head, so the newest elements survive. Index lookups walk from whichever end is
 * nearer. NodeListIterator walks the same chain and compares its expectedModCount with the list's
 * modCount before each operation, failing fast when the list changed behind it. Custom writeObject
 * and readObject carry the transient fields.
 */
package com.lanvivo.mobilesafe.opti.privacysmash.ui;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.AbstractSequentialList;
import java.util.ArrayList;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.NoSuchElementException;
import java.util.Queue;

/**
 * Doubly linked list with a capacity; adding past the capacity drops
 * elements from the head.
 */
public final class BoundedLinkedList<E> extends AbstractSequentialList<E>
        implements Serializable, Cloneable, List<E>, Queue<E> {

    /**
     * Chain link; the header is a Node whose item stays null and whose prev and next point to
     * itself when the list is empty.
     */
    private static final class Node<ET> {

        Node<ET> prev;

        Node<ET> next;

        ET item;

        Node(ET object, Node<ET> previous, Node<ET> next) {
            this.item = object;
            this.prev = previous;
            this.next = next;
        }
    }

    /**
     * Cursor sits on the node just before the next element (the header at the start), and index is
     * that node's position, -1 for the header, so nextIndex is index + 1 and previousIndex is
     * index. lastReturned is the node that set and remove act on; it is cleared after add or
     * remove, so a second remove throws IllegalStateException.
     */
    private static final class NodeListIterator<ET> implements ListIterator<ET> {

        final BoundedLinkedList<ET> list;

        Node<ET> cursor;

        int expectedModCount;

        Node<ET> lastReturned;

        int index;

        /**
         * Positions cursor on the node at index - 1, walking forward from the header for the first
         * half and backward otherwise. Example: size 4, index 3 takes the backward branch, and
         * index goes 4, 3, 2 while cursor moves header, node 3, node 2, so next() returns node 3.
         * Index 0 on an empty list ends on the header with index -1.
         */
        NodeListIterator(BoundedLinkedList<ET> list, int index) {
            this.list = list;
            // Snapshot of the list's count; any later change made outside this iterator makes its
            // next call throw ConcurrentModificationException.
            this.expectedModCount = this.list.modCount;
            if (index < 0 || index > this.list.size) {
                throw new IndexOutOfBoundsException();
            }
            this.cursor = this.list.header;
            if (index < this.list.size / 2) {
                this.index = -1;
                while (this.index + 1 < index) {
                    this.cursor = this.cursor.next;
                    this.index++;
                }
            } else {
                this.index = this.list.size;
                while (this.index >= index) {
                    this.cursor = this.cursor.prev;
                    this.index--;
                }
            }
        }

        /**
         * Links the new node after cursor and moves cursor onto it, so a following next() returns
         * the element that was next before the insert. Both counters advance together, so this
         * iterator stays valid while other open iterators fail.
         */
        public void add(ET object) {
            if (this.expectedModCount == this.list.modCount) {
                Node<ET> next = this.cursor.next;
                Node<ET> newNode = new Node<ET>(object, this.cursor, next);
                this.cursor.next = newNode;
                next.prev = newNode;
                this.cursor = newNode;
                this.lastReturned = null;
                this.index++;
                this.expectedModCount++;
                list.size++;
                list.modCount++;
            } else {
                throw new ConcurrentModificationException();
            }
        }

        public boolean hasNext() {
            return this.cursor.next != list.header;
        }

        public boolean hasPrevious() {
            return this.cursor != list.header;
        }

        /**
         * Steps onto the next node and remembers it for set and remove; reaching the header means
         * the end.
         */
        public ET next() {
            if (this.expectedModCount == list.modCount) {
                Node<ET> next = this.cursor.next;
                if (next != list.header) {
                    this.cursor = next;
                    this.lastReturned = next;
                    this.index++;
                    return this.cursor.item;
                }
                throw new NoSuchElementException();
            }
            throw new ConcurrentModificationException();
        }

        public int nextIndex() {
            return index + 1;
        }

        /**
         * Returns the cursor's item and steps back, so the returned node now lies after the
         * cursor.
         */
        public ET previous() {
            if (this.expectedModCount == list.modCount) {
                if (this.cursor != list.header) {
                    this.lastReturned = this.cursor;
                    this.cursor = this.cursor.prev;
                    this.index--;
                    return this.lastReturned.item;
                }
                throw new NoSuchElementException();
            }
            throw new ConcurrentModificationException();
        }

        public int previousIndex() {
            return index;
        }

        /**
         * Unlinks lastReturned. After next() the cursor is that node, so cursor and index both
         * step back one; after previous() the cursor is already its predecessor, so index stays
         * and cursor is reassigned to the same node.
         */
        public void remove() {
            if (this.expectedModCount == list.modCount) {
                if (this.lastReturned != null) {
                    Node<ET> next = this.lastReturned.next;
                    Node<ET> prev = this.lastReturned.prev;
                    next.prev = prev;
                    prev.next = next;
                    if (this.lastReturned == this.cursor) {
                        index--;
                    }
                    this.cursor = prev;
                    this.lastReturned = null;
                    this.expectedModCount++;
                    list.size--;
                    list.modCount++;
                } else {
                    throw new IllegalStateException();
                }
            } else {
                throw new ConcurrentModificationException();
            }
        }

        /**
         * Replaces the item in place; no structural change, so modCount is left alone and other
         * iterators stay valid.
         */
        public void set(ET object) {
            if (this.expectedModCount == list.modCount) {
                if (this.lastReturned == null) {
                    throw new IllegalStateException();
                }
                this.lastReturned.item = object;
            } else {
                throw new ConcurrentModificationException();
            }
        }
    }

    /**
     * Count of linked nodes, kept equal to the chain length by every mutator; transient and
     * rebuilt by readObject.
     */
    transient int size = 0;

    /**
     * Sentinel; never holds an element and is never unlinked.
     */
    transient Node<E> header;

    /**
     * Capacity checked after inserts by add, offer and addAll; with 0, each element added through
     * linkLast is dropped at once because the new node is also the head.
     */
    transient int maxSize = Integer.MAX_VALUE;

    /**
     * The capacity, the size and the elements, head first; readObject links them in again.
     */
    private void writeObject(java.io.ObjectOutputStream stream) throws java.io.IOException {
        // All fields of this class are transient, so nothing of it is written here; the explicit
        // ints and elements follow.
        stream.defaultWriteObject();
        stream.writeInt(maxSize);
        stream.writeInt(size);
        for (E e : this) {
            stream.writeObject(e);
        }
    }

    @SuppressWarnings("unchecked")
    private void readObject(java.io.ObjectInputStream stream) throws java.io.IOException, ClassNotFoundException {
        // Size is 0 here because transient fields skip their initialisers on deserialisation, and
        // linkLast counts it back up. maxSize is read first so the loop trims with the stored
        // capacity.
        stream.defaultReadObject();
        maxSize = stream.readInt();
        // The header must exist before linkLast, which reads header.prev.
        header = new Node<E>(null, null, null);
        header.prev = header;
        header.next = header;
        for (int i = stream.readInt(); i > 0; i--) {
            linkLast((E) stream.readObject());
        }
    }


    /**
     * Starts empty, with the header linked to itself.
     */
    public BoundedLinkedList(int maxSize) {
        super();
        this.maxSize = maxSize;

        header = new Node<E>(null, null, null);
        header.prev = header;
        header.next = header;
    }

    /**
     * Finds the node currently at location (the header when location equals size) and links the
     * new node before it. Trimming drops from the head, so a full list can lose the element just
     * added: capacity 3, [a, b, c], add(0, x) gives [x, a, b, c], and removeHead removes x.
     */
    public void add(int location, E object) {
        if (0 <= location && location <= size) {
            Node<E> next = header;
            if (location < (size / 2)) {
                for (int i = 0; i <= location; i++) {
                    next = next.next;
                }
            } else {
                for (int i = size; i > location; i--) {
                    next = next.prev;
                }
            }
            Node<E> prev = next.prev;
            Node<E> newNode = new Node<E>(object, prev, next);
            next.prev = newNode;
            prev.next = newNode;
            size++;

            if (size > maxSize)
                removeHead();

            modCount++;
        } else {
            throw new IndexOutOfBoundsException();
        }
    }

    public boolean add(E object) {
        return linkLast(object);
    }

    /**
     * Linking before the header makes the node the new tail; with capacity 2, [a, b] plus c ends
     * as [b, c]. Always returns true.
     */
    private boolean linkLast(E o) {
        final Node<E> h = header;
        final Node<E> l = h.prev;
        final Node<E> newNode = new Node<E>(o, l, h);
        h.prev = newNode;
        l.next = newNode;
        size++;

        if (size > maxSize)
            removeHead();

        modCount++;
        return true;
    }

    /**
     * The index is checked before the empty test, so an out-of-range location throws even for an
     * empty collection.
     */
    public boolean addAll(int location, Collection<? extends E> collection) {
        if (location < 0 || location > size) {
            throw new IndexOutOfBoundsException();
        }

        int adding = collection.size();
        if (adding == 0) {
            return false;
        }

        // Copying first keeps the loop below from iterating over nodes it is inserting.
        if (collection == this) {
            collection = new ArrayList<E>(collection);
        }
        // Walks to the node at location - 1, the header for 0. Backward example: size 4, location
        // 4 runs the loop once and stops on the tail.
        Node<E> predecessor = header;
        if (location < (size / 2)) {
            for (int i = 0; i < location; i++) {
                predecessor = predecessor.next;
            }
        } else {
            for (int i = size; i >= location; i--) {
                predecessor = predecessor.prev;
            }
        }

        Node<E> successor = predecessor.next;
        // Chains the new nodes forward from predecessor; prev links are set as each node is built,
        // and the last one is joined to successor after the loop.
        for (E o : collection) {
            Node<E> newNode;
            newNode = new Node<E>(o, predecessor, null);
            predecessor.next = newNode;
            predecessor = newNode;
        }
        predecessor.next = successor;
        successor.prev = predecessor;
        // Size grows by the collection's reported size, so that must equal the number of elements
        // it iterates.
        size += adding;

        // Trimming removes from the head, not from the inserted run: capacity 3, [a, b], addAll(0,
        // [x, y]) becomes [x, y, a, b] and then [y, a, b].
        if (size > maxSize)
            trimToMax();

        modCount++;
        return true;
    }

    /**
     * Appends after the current tail; when the result exceeds capacity the oldest elements go
     * first, so with capacity 3, [a] plus [b, c, d] leaves [b, c, d].
     */
    public boolean addAll(Collection<? extends E> collection) {
        int adding = collection.size();
        if (adding == 0) {
            return false;
        }

        if (collection == this) {
            collection = new ArrayList<E>(collection);
        }
        Node<E> predecessor;
        predecessor = header.prev;
        for (E o : collection) {
            Node<E> newNode;
            newNode = new Node<E>(o, predecessor, null);
            predecessor.next = newNode;
            predecessor = newNode;
        }

        predecessor.next = header;
        header.prev = predecessor;

        size += adding;

        if (size > maxSize)
            trimToMax();

        modCount++;
        return true;
    }

    /**
     * Drops all nodes at once by closing the header on itself; an already empty list keeps its
     * modCount, so open iterators stay valid.
     */
    public void clear() {
        if (size > 0) {
            size = 0;
            header.next = header;
            header.prev = header;
            modCount++;
        }
    }

    /**
     * super.clone copies maxSize and modCount but would share the header, so the copy gets its own
     * sentinel and size 0 before addAll links new nodes in the same order; the element objects
     * themselves are shared.
     */
    @SuppressWarnings("unchecked")
    public Object clone() {
        try {
            BoundedLinkedList<E> clone = (BoundedLinkedList<E>) super.clone();
            clone.size = 0;
            clone.header = new Node<E>(null, null, null);
            clone.header.prev = clone.header;
            clone.header.next = clone.header;
            clone.addAll(this);
            return clone;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Compares with equals, or by identity for a null argument, so null items match without
     * calling a method on them.
     */
    public boolean contains(Object object) {
        Node<E> current = header.next;
        if (object != null) {
            while (current != header) {
                if (object.equals(current.item)) {
                    return true;
                }
                current = current.next;
            }
        } else {
            while (current != header) {
                if (current.item == null) {
                    return true;
                }
                current = current.next;
            }
        }
        return false;
    }

    /**
     * Walks location + 1 steps forward from the header in the first half, else size - location
     * steps back; size 5, location 3 goes back twice, to the tail and then to index 3.
     */
    public E get(int location) {
        if (location >= 0 && location < size) {
            Node<E> node = header;
            if (location < (size / 2)) {
                for (int i = 0; i <= location; i++) {
                    node = node.next;
                }
            } else {
                for (int i = size; i > location; i--) {
                    node = node.prev;
                }
            }
            return node.item;
        }
        throw new IndexOutOfBoundsException();
    }

    /**
     * Throws NoSuchElementException on an empty list rather than returning null.
     */
    public E getHead() {
        return firstOrThrow();
    }

    private E firstOrThrow() {
        final Node<E> h = header.next;
        if (h == header) {
            throw new NoSuchElementException();
        } else {
            return h.item;
        }
    }

    /**
     * Reads the node before the header; throws NoSuchElementException on an empty list.
     */
    public E getTail() {
        final Node<E> h = header.prev;
        if (h == header) {
            throw new NoSuchElementException();
        } else {
            return h.item;
        }
    }

    public int indexOf(Object object) {
        int pos = 0;
        Node<E> current = header.next;
        if (object != null) {
            while (current != header) {
                if (object.equals(current.item)) {
                    return pos;
                }
                current = current.next;
                pos++;
            }
        } else {
            while (current != header) {
                if (current.item == null) {
                    return pos;
                }
                current = current.next;
                pos++;
            }
        }
        return -1;
    }

    /**
     * pos starts at size and is lowered before each test, so a match on the tail reports size - 1;
     * -1 means no match.
     */
    public int lastIndexOf(Object object) {
        int pos = size;
        Node<E> current = header.prev;
        if (object != null) {
            while (current != header) {
                pos--;
                if (object.equals(current.item)) {
                    return pos;
                }
                current = current.prev;
            }
        } else {
            while (current != header) {
                pos--;
                if (current.item == null) {
                    return pos;
                }
                current = current.prev;
            }
        }
        return -1;
    }

    /**
     * The iterator constructor checks the bounds, so an out-of-range location throws
     * IndexOutOfBoundsException here.
     */
    public ListIterator<E> listIterator(int location) {
        return new NodeListIterator<E>(this, location);
    }

    /**
     * Uses the same nearer-end walk as get, then unlinks the node; removal needs no capacity
     * check.
     */
    public E remove(int location) {
        if (location >= 0 && location < size) {
            Node<E> node = header;
            if (location < (size / 2)) {
                for (int i = 0; i <= location; i++) {
                    node = node.next;
                }
            } else {
                for (int i = size; i > location; i--) {
                    node = node.prev;
                }
            }
            Node<E> nextNode = node.next;
            Node<E> prevNode = node.prev;
            prevNode.next = nextNode;
            nextNode.prev = prevNode;
            size--;
            modCount++;
            return node.item;
        }
        throw new IndexOutOfBoundsException();
    }

    /**
     * Removes only the first match, through the iterator, so modCount rises exactly once.
     */
    public boolean remove(Object o) {
        boolean result=false;
        Iterator<E> iter=new NodeListIterator<E>(this, 0);
        while(iter.hasNext()){
            Object item = iter.next();
            if(o==null ? item==null: o.equals(item)){
                iter.remove();
                result=true;
                break;
            }
        }
        return result;
    }

    /**
     * Skips size - maxSize nodes from the head and joins the header to the first survivor; the
     * dropped nodes are no longer reachable from the header. Each caller runs it only when size
     * exceeds maxSize, so toRemove is positive.
     */
    private void trimToMax() {
        int toRemove = size - maxSize;
        Node<E> newFirst = header.next;
        for (int i = 0; i < toRemove; i++) {
            newFirst = newFirst.next;
        }

        header.next = newFirst;
        newFirst.prev = header;
        size = maxSize;
        modCount++;
    }

    /**
     * Unlinks the first node and returns its item; on an empty list it throws, which remove()
     * passes through while poll() tests size first.
     */
    private E removeHead() {
        final Node<E> first = header.next;
        if (first == header) {
            throw new NoSuchElementException();
        }

        final Node<E> newFirst = first.next;
        header.next = newFirst;
        newFirst.prev = header;
        size--;
        modCount++;
        return first.item;
    }

    /**
     * Replaces the item in place and returns the old one; structure and modCount stay unchanged,
     * so iterators remain valid.
     */
    public E set(int location, E object) {
        if (location >= 0 && location < size) {
            Node<E> node = header;
            if (location < (size / 2)) {
                for (int i = 0; i <= location; i++) {
                    node = node.next;
                }
            } else {
                for (int i = size; i > location; i--) {
                    node = node.prev;
                }
            }
            E result = node.item;
            node.item = object;
            return result;
        }
        throw new IndexOutOfBoundsException();
    }

    public int size() {
        return size;
    }

    /**
     * Lowers the capacity to 2 and trims at once; later inserts keep only the two newest elements.
     */
    public void limitCapacity() {
        maxSize = 2;
        if (size > maxSize)
            trimToMax();

    }

    /**
     * Same as add: never refuses, and a full list drops its head instead.
     */
    public boolean offer(E o) {
        return linkLast(o);
    }

    /**
     * Returns null for an empty list instead of throwing, unlike remove() and element().
     */
    public E poll() {
        return size == 0 ? null : removeHead();
    }

    public E remove() {
        return removeHead();
    }

    public E peek() {
        final Node<E> first = header.next;
        return (first == header) ? null : first.item;
    }

    public E element() {
        return firstOrThrow();
    }

    /**
     * Copies items head to tail into an array sized exactly to size.
     */
    public Object[] toArray() {
        Object[] contents = new Object[this.size];
        Node<E> current = header.next;
        int index = 0;
        while (current != header) {
            contents[index++] = current.item;
            current = current.next;
        }
        return contents;
    }

    @SuppressWarnings("unchecked")
    public <T> T[] toArray(T[] contents) {
        Object[] objectArray = contents;
        if (size > contents.length) {
            Class<?> ct = contents.getClass().getComponentType();
            objectArray = (Object[]) Array.newInstance(ct, size);
        }
        int index = 0;
        Node<E> current = header.next;
        while (current != header) {
            objectArray[index++] = current.item;
            current = current.next;
        }
        if (index < objectArray.length) {
            objectArray[index] = null;
        }
        return (T[]) objectArray;
    }
}
