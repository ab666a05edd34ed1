/*
 * A message type identified only by its fixed type code and its name.
 */
package unnamed;

public final class SynchronizationLiveResponse extends Message
  {
  
   protected SynchronizationLiveResponse()
    {
    super();
    setMessageType('\u0318');
    }
     
 @Override
 public final String getName()
   {
    return "SYNCHRONIZATIONLIVE_RESPONSE";
   }
  }
