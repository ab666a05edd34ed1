package unnamed;

public final class SynchronizationLiveResponse extends Message
  {
  
   protected SynchronizationLiveResponse()
    {
    super();
    setType('\u0318');
    }
     
 @Override
 public final String getTypeName()
   {
    return "SYNCHRONIZATIONLIVE_RESPONSE";
   }
  }
