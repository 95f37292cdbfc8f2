/*
 * Builds a DataEventBuffer over a plain list, so tests can hand a data listener any events they
 * like, without the buffer's DataHolder-backed construction.
 */
package com.renbedex.myroutine;

import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.List;
import sun.misc.Unsafe;

/**
 * The events a watch sends, as the wearable library hands them to a listener. The library's
 * DataHolder does not pass the JVM's verifier under Robolectric, so the buffer is made without it.
 */
class DataEvents extends DataEventBuffer {
  private List<DataEvent> events;

  private DataEvents() {
    super(null);
  }

  static DataEventBuffer of(List<DataEvent> events) throws ReflectiveOperationException {
    Field field = Unsafe.class.getDeclaredField("theUnsafe");
    field.setAccessible(true);
    // allocateInstance creates the object without running any constructor, so neither super(null)
    // nor the superclass's setup ever runs; only events is set, and iteration goes straight to the
    // list.
    DataEvents buffer = (DataEvents) ((Unsafe) field.get(null)).allocateInstance(DataEvents.class);
    buffer.events = events;
    return buffer;
  }

  @Override
  public Iterator<DataEvent> iterator() {
    return events.iterator();
  }
}
